package com.zalnodex.network.model.motherlode.base;

/**
 * Reads only the state of an API answer.
 */
public class StateOnlyResponse {

    public String state;

    public String getState() {
        return state;
    }
}
