package com.zalnodex.network.model.motherlode.articledetail;

public class FbComment {
}
