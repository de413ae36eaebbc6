package com.zalnodex.network.model.motherlode.base;

/**
 * An API answer whose state is not "success"; the message is that state.
 */
public class APIErrorException extends Exception {

    public APIErrorException(String state) {
        super(state);
    }
}
