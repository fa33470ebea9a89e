package com.dornemex.iberia.common.models.gdr;

/**
 * A passenger of the pre-APIS data.
 */
public class PreApisPax {
}
