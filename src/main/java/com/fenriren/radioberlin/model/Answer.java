package com.fenriren.radioberlin.model;

/**
 * The server's reply to a request or a comment: a non-empty good on success, an error otherwise.
 */
public class Answer {
    /**
     * There are only getters, so either value may be null as received.
     */
    private String good;
    private String error;

    public String getGood() {
        return good;
    }

    public String getError() {
        return error;
    }
}
