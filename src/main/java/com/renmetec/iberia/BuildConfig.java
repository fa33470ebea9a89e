package com.renmetec.iberia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
