/*
 * Enriches a loaded question stream with the user's interaction data, but only when a user is
 * logged in. Logged-out users get the stream unchanged.
 */
package app.ui;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import omo.redsteedstudios.sdk.request_model.QuestionStreamRequestModel;
import omo.redsteedstudios.sdk.response_model.QuestionStreamModel;

public final class QuestionStreamMapper implements Function<QuestionStreamModel, Single<QuestionStreamModel>> {
    public final QuestionStreamRequestModel request;

    public QuestionStreamMapper(QuestionStreamRequestModel request) {
        this.request = request;
    }

    @Override
    public Single<QuestionStreamModel> apply(@NonNull QuestionStreamModel osQuestionStreamModel) throws Exception {
        if (SessionManager.getInstance().isLoggedIn()) {
            // Looks up the stored interaction for the request's point of interest, loads it, and
            // lets QuestionMapper merge it into the stream.
            return ModelMapper.loadInteraction(SessionManager.findStreamInteraction(request.getPoi()), request.getPoi(), false)
                    .map(new QuestionMapper(this, osQuestionStreamModel));
        }
        return Single.just(osQuestionStreamModel);
    }

}
