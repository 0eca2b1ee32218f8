/*
 * Declares an empty marker interface with no methods or constants.
 */
package com.valtenix.model.api;

public interface Result {
}
