package com.dornemex.iberia.common.models.gdr;

/**
 * A field asked for in the pre-APIS data.
 */
public class PreApisField {
}
