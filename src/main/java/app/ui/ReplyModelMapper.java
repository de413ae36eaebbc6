/*
 * Rebuilds a reply stream after an interaction result arrives in an Rx chain. The stream's reply
 * list is passed to ModelMapper.applyInteraction and then set on a copy of the stream together
 * with the interaction's commented flag.
 */
package app.ui;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import omo.redsteedstudios.sdk.internal.CommentStreamInteractionModelInternal;
import omo.redsteedstudios.sdk.response_model.CommentModel;
import omo.redsteedstudios.sdk.response_model.ReplyStreamModel;

public class ReplyModelMapper implements Function<CommentStreamInteractionModelInternal, ReplyStreamModel> {
    public final ReplyStreamModel replyModel;

    public ReplyModelMapper(ReplyStreamBuilder builder, ReplyStreamModel replyModel) {
        this.replyModel = replyModel;
    }

    @Override
    public ReplyStreamModel apply(@NonNull CommentStreamInteractionModelInternal internalModel) throws Exception {
        // Starting from toBuilder keeps the stream's other fields unchanged.
        ReplyStreamModel.Builder builder = replyModel.toBuilder();
        List<CommentModel> models = replyModel.getReplies();
        ModelMapper.applyInteraction(models, internalModel);
        return builder.replyModels(models).commented(internalModel.commented).build();
    }
}
