// Stands in for the OMO sign-in SDK's CommentModel (comments are not offered here): a comment and
// whether the signed-in user liked it.
package omo.redsteedstudios.sdk.response_model;

public class CommentModel {

    private final String commentId;
    private final boolean liked;

    public CommentModel(String commentId, boolean liked) {
        this.commentId = commentId;
        this.liked = liked;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isLiked() {
        return liked;
    }

    public CommentModel withLiked(boolean liked) {
        return new CommentModel(commentId, liked);
    }
}
