package com.ralredor.update;

/**
 * Turns the body of the update-check answer into an UpdateInfo (null when it offers none).
 */
public interface IParser {

    /**
     * Runs on a worker thread. An UpdateException thrown here reaches the listener as
     * onCheckFailed.
     */
    UpdateInfo parse(String content) throws UpdateException;
}
