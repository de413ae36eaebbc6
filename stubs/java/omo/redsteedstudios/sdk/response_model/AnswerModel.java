// Stands in for the OMO sign-in SDK's AnswerModel (questions and answers are not offered here):
// an answer and whether the signed-in user liked it.
package omo.redsteedstudios.sdk.response_model;

public class AnswerModel {

    private final String answerId;
    private final boolean liked;

    public AnswerModel(String answerId, boolean liked) {
        this.answerId = answerId;
        this.liked = liked;
    }

    public String getAnswerId() {
        return answerId;
    }

    public boolean isLiked() {
        return liked;
    }

    public AnswerModel withLiked(boolean liked) {
        return new AnswerModel(answerId, liked);
    }
}
