// Stands in for the OMO sign-in SDK's ReplyStreamModel: comments of a stream and whether the signed-in user commented.
package omo.redsteedstudios.sdk.response_model;

import java.util.List;

public class ReplyStreamModel {

    private final List<CommentModel> comments;
    private final boolean commented;

    ReplyStreamModel(Builder builder) {
        comments = builder.comments;
        commented = builder.commented;
    }

    public List<CommentModel> getReplies() {
        return comments;
    }

    public boolean isCommented() {
        return commented;
    }

    public Builder toBuilder() {
        return new Builder().replyModels(comments).commented(commented);
    }

    public static class Builder {
        private List<CommentModel> comments;
        private boolean commented;

        public Builder replyModels(List<CommentModel> comments) {
            this.comments = comments;
            return this;
        }

        public Builder commented(boolean commented) {
            this.commented = commented;
            return this;
        }

        public ReplyStreamModel build() {
            return new ReplyStreamModel(this);
        }
    }
}
