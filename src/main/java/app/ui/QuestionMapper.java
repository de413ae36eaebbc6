/*
 * An Rx function that, given the signed-in user's interaction, builds a new question stream from
 * the captured stream's answers after running them through an AnswerListMapper.
 */
package app.ui;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import omo.redsteedstudios.sdk.internal.QuestionAndAnswerInteractionModel;
import omo.redsteedstudios.sdk.response_model.AnswerModel;
import omo.redsteedstudios.sdk.response_model.QuestionStreamModel;

/**
 * The question stream with the signed-in user's interaction applied to its answers.
 */
public class QuestionMapper implements Function<QuestionAndAnswerInteractionModel, QuestionStreamModel> {
    public final QuestionStreamMapper owner;
    public final QuestionStreamModel stream;

    public QuestionMapper(QuestionStreamMapper owner, QuestionStreamModel stream) {
        this.owner = owner;
        this.stream = stream;
    }

    @SuppressWarnings("unchecked")
    @Override
    public QuestionStreamModel apply(@NonNull QuestionAndAnswerInteractionModel interaction) throws Exception {
        // The AnswerListMapper gets a null first argument and the stream's answers, and its result
        // is cast unchecked to a list of answers, hence the suppressed warning.
        List<AnswerModel> answers = (List<AnswerModel>) new AnswerListMapper(null, stream.getAnswers()).apply(interaction);
        // The new stream is built from the mapped answers alone.
        return new QuestionStreamModel(answers);
    }
}
