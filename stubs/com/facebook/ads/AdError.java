package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdError: just a message.
 */
public class AdError {
    /** The error every load reports while fill is off. */
    static final AdError NO_FILL = new AdError("No fill");

    /**
     * No error code, unlike Audience Network's.
     */
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
