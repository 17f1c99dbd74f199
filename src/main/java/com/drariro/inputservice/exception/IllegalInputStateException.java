package com.drariro.inputservice.exception;

/**
 * Thrown when an input call comes after the input has finished.
 */
public class IllegalInputStateException extends IllegalStateException {
    public IllegalInputStateException(String message) {
        super(message);
    }
}
