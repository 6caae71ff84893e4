/*
 * Unchecked error of every SDK call: the HTTP status (0 when no response was involved), the
 * machine-readable code from the error JSON when there is one, and the message.
 */
package com.velnelix.api;

/** A failed API call; joined futures carry it as the cause of a CompletionException. */
public class AfkBotApiException extends RuntimeException {
    private final int status;
    private final String code;

    public AfkBotApiException(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public int status() {
        return status;
    }

    public String code() {
        return code;
    }
}
