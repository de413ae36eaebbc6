/*
 * Wraps the article detail answer and releases its content only after a state check.
 */
package com.zalnodex.network.model.motherlode.articledetail;

import com.zalnodex.network.model.motherlode.base.APIErrorException;

/**
 * Envelope of the article detail answer.
 */
public class ArticleDetailResponseModel {

    public String state;

    public ArticleDetailModel content;

    public String getState() {
        return state;
    }

    public ArticleDetailModel getContent() throws APIErrorException {
        // A null state, or any state but "success", throws with that state as the message, so a
        // failed answer never yields content.
        if (!"success".equals(state)) {
            throw new APIErrorException(state);
        }
        return content;
    }
}
