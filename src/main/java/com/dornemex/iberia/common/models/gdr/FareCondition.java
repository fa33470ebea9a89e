package com.dornemex.iberia.common.models.gdr;

/**
 * A condition of a fare.
 */
public class FareCondition {
}
