/*
 * Wraps the startup answer; getContent throws APIErrorException unless the state is exactly
 * "success".
 */
package com.zalnodex.network.model.motherlode.startup;

import com.zalnodex.network.model.motherlode.base.APIErrorException;

/**
 * Envelope of the startup answer.
 */
public class StartUpResponseModel {

    public String state;

    public StartUpModel content;

    public String getState() {
        return state;
    }

    public StartUpModel getContent() throws APIErrorException {
        // A missing state also counts as failure, because the constant is the receiver of equals.
        if (!"success".equals(state)) {
            throw new APIErrorException(state);
        }
        return content;
    }
}
