// Stands in for the OMO sign-in SDK's CommentContextModel: comments of a stream and whether the signed-in user commented.
package omo.redsteedstudios.sdk.response_model;

import java.util.List;

public class CommentContextModel {

    private final List<CommentModel> comments;
    private final boolean commented;

    CommentContextModel(Builder builder) {
        comments = builder.comments;
        commented = builder.commented;
    }

    public List<CommentModel> getCommentModels() {
        return comments;
    }

    public boolean isCommented() {
        return commented;
    }

    public Builder toBuilder() {
        return new Builder().commentModels(comments).commented(commented);
    }

    public static class Builder {
        private List<CommentModel> comments;
        private boolean commented;

        public Builder commentModels(List<CommentModel> comments) {
            this.comments = comments;
            return this;
        }

        public Builder commented(boolean commented) {
            this.commented = commented;
            return this;
        }

        public CommentContextModel build() {
            return new CommentContextModel(this);
        }
    }
}
