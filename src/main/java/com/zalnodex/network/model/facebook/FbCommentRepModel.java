package com.zalnodex.network.model.facebook;

import com.zalnodex.network.model.motherlode.articledetail.FbComment;

import java.util.ArrayList;

/**
 * Answer of the Facebook comment API.
 */
public class FbCommentRepModel {

    public String state;

    public ArrayList<FbComment> content;
}
