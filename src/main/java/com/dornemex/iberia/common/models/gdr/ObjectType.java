package com.dornemex.iberia.common.models.gdr;

/**
 * An entry of the country, state and prefix lists.
 */
public class ObjectType {
}
