/*
 * Rebuilds a comment context after a stream interaction result arrives in an Rx chain. The
 * context's comment list is passed to ModelMapper.applyInteraction and then set on a copy of the
 * context together with the interaction's commented flag.
 */
package app.ui;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import omo.redsteedstudios.sdk.internal.CommentStreamInteractionModelInternal;
import omo.redsteedstudios.sdk.response_model.CommentContextModel;
import omo.redsteedstudios.sdk.response_model.CommentModel;

public class CommentContextMapper implements Function<CommentStreamInteractionModelInternal, CommentContextModel> {
    public final CommentContextModel commentContext;

    public CommentContextMapper(CommentContextBuilder builder, CommentContextModel commentContext) {
        this.commentContext = commentContext;
    }

    @Override
    public CommentContextModel apply(@NonNull CommentStreamInteractionModelInternal internalModel) throws Exception {
        // Starting from toBuilder keeps every other field of the original context unchanged.
        CommentContextModel.Builder builder = commentContext.toBuilder();
        List<CommentModel> models = commentContext.getCommentModels();
        ModelMapper.applyInteraction(models, internalModel);
        // The commented flag is taken from the interaction result rather than from the original
        // context.
        return builder.commentModels(models).commented(internalModel.commented).build();
    }
}
