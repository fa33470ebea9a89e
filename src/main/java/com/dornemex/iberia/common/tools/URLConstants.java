/*
 * Builds the base URLs for two backends once, in a static initializer, from a compile-time mode.
 * Because mode is final and set to PRO, only the PRO branch runs.
 */
package com.dornemex.iberia.common.tools;

public class URLConstants {

    public static enum STATUS {MOCKS, PRE, PRO};
    /**
     * Changing this constant switches every path below; the static fields are set once, when the
     * class first loads.
     */
    public static final STATUS mode = STATUS.PRO;

    public static final String PROTOCOL_HTTPS = "https://";
    public static final String PROTOCOL_HTTP = "http://";

    public static String purchaseDomain;
    public static String mslDomain;
    public static String purchasePath;
    public static String mslPath;

    static {

        switch(mode){
            case MOCKS:
                purchaseDomain = "preb.flyapp.example";
                mslDomain = "203.0.113.10";
                purchasePath = PROTOCOL_HTTPS + purchaseDomain + "/apps/AppServices/";
                mslPath = PROTOCOL_HTTP + mslDomain + ":8081/MobiMSLMocks/";
                break;
            case PRE:
                purchaseDomain = "preb.flyapp.example";
                mslDomain = "203.0.113.10";
                purchasePath = PROTOCOL_HTTPS + purchaseDomain + "/apps/AppServices/";
                mslPath = PROTOCOL_HTTP + mslDomain + ":8081/MobiMSL/";
                break;
            case PRO:
                purchaseDomain = "www.flyapp.example";
                mslDomain = "apps.backend.example";
                // Only in PRO do the system properties iberia.purchase.url and iberia.msl.url
                // override the built paths, and only when they are set. MOCKS and PRE build
                // mslPath over plain HTTP on port 8081, while PRO uses HTTPS with no port.
                purchasePath = System.getProperty("iberia.purchase.url", PROTOCOL_HTTPS + purchaseDomain + "/apps/AppServices/");
                mslPath = System.getProperty("iberia.msl.url", PROTOCOL_HTTPS + mslDomain + "/MobiMSL/");
                break;
        }
    }

}
