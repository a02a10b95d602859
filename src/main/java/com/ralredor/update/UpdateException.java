package com.ralredor.update;

/**
 * An update check that could not be made or understood.
 */
public class UpdateException extends Exception {

    public UpdateException(String message) {
        super(message);
    }

    public UpdateException(Throwable cause) {
        // Wraps the cause of a failed request; the message becomes the cause's toString().
        super(cause);
    }
}
