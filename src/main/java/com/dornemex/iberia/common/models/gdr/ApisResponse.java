/*
 * Declares an empty class with no fields or methods, so it holds no state.
 */
package com.dornemex.iberia.common.models.gdr;

public class ApisResponse {
}
