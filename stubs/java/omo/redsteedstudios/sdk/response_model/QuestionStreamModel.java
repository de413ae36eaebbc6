// Stands in for the OMO sign-in SDK's QuestionStreamModel: the answers of a place's questions.
package omo.redsteedstudios.sdk.response_model;

import java.util.List;

public class QuestionStreamModel {

    private final List<AnswerModel> answers;

    public QuestionStreamModel(List<AnswerModel> answers) {
        this.answers = answers;
    }

    public List<AnswerModel> getAnswers() {
        return answers;
    }
}
