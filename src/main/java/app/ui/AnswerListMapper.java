/*
 * Rewrites every answer in the held list in place by passing it, with the incoming interaction
 * model, through ModelMapper.toAnswer, then returns that same list object.
 */
package app.ui;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import omo.redsteedstudios.sdk.internal.QuestionAndAnswerInteractionModel;
import omo.redsteedstudios.sdk.response_model.AnswerModel;

public class AnswerListMapper implements Function {

    public final List<AnswerModel> answers;

    public AnswerListMapper(QuestionAndAnswerRepository repository, List<AnswerModel> answers) {
        this.answers = answers;
    }

    @Override
    public Object apply(@NonNull Object o) throws Exception {
        // Throws ClassCastException if the stream emits anything other than a
        // QuestionAndAnswerInteractionModel.
        QuestionAndAnswerInteractionModel interaction = (QuestionAndAnswerInteractionModel) o;
        for (int i = 0; i < answers.size(); i++) {
            answers.set(i, ModelMapper.toAnswer(answers.get(i), interaction));
        }

        return answers;
    }
}
