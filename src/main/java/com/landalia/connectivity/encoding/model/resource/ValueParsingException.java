/*
 * Unchecked exception with only a message, so callers need not declare it.
 */
package com.landalia.connectivity.encoding.model.resource;

public class ValueParsingException extends RuntimeException {
    public ValueParsingException(String errorMessage){
        super(errorMessage);
    }
}
