package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.Single;

import java.util.List;

import omo.redsteedstudios.sdk.internal.CommentStreamInteractionModelInternal;
import omo.redsteedstudios.sdk.internal.OmoEmailCheckActivity;
import omo.redsteedstudios.sdk.internal.QuestionAndAnswerInteractionModel;
import omo.redsteedstudios.sdk.response_model.AnswerModel;
import omo.redsteedstudios.sdk.response_model.CommentModel;

/**
 * Maps the sign-in service's models for the screens and opens its linked pages.
 */
public class ModelMapper {
    /**
     * Addresses of the sign-in service's terms and privacy pages, when the app has them.
     */
    public static String termsOfServiceUrl;
    public static String privacyPolicyUrl;

    /**
     * The answer as the signed-in user sees it: liked when the interaction lists it.
     */
    public static AnswerModel toAnswer(AnswerModel answer, QuestionAndAnswerInteractionModel interaction) {
        return answer.withLiked(interaction.likedAnswerIds.contains(answer.getAnswerId()));
    }

    /**
     * Marks, in place, the comments the signed-in user liked.
     */
    public static void applyInteraction(List<CommentModel> comments, CommentStreamInteractionModelInternal interaction) {
        for (int i = 0; i < comments.size(); i++) {
            CommentModel comment = comments.get(i);
            comments.set(i, comment.withLiked(interaction.likedCommentIds.contains(comment.getCommentId())));
        }
    }

    /**
     * The interaction kept for a place, unless a fresh one is asked for; a new place starts with none.
     */
    public static Single<QuestionAndAnswerInteractionModel> loadInteraction(QuestionAndAnswerInteractionModel cached,
                                                                            String poi, boolean refresh) {
        if (cached != null && !refresh) {
            return Single.just(cached);
        }
        QuestionAndAnswerInteractionModel interaction = new QuestionAndAnswerInteractionModel();
        SessionManager.getInstance().streamInteractions.put(poi, interaction);
        return Single.just(interaction);
    }

    public static void openTermsOfService(Activity activity) {
        open(activity, termsOfServiceUrl);
    }

    public static void openPrivacyPolicy(Activity activity) {
        open(activity, privacyPolicyUrl);
    }

    private static void open(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Opens the email check for an address; its answer comes back under requestCode.
     */
    public static void startEmailCheck(Activity activity, int requestCode, String email, OmoEmailCheckActivity.EmailCheck check) {
        Intent intent = new Intent(activity, OmoEmailCheckActivity.class);
        intent.putExtra("emailCheckEmail", email);
        intent.putExtra("emailCheck", check);
        activity.startActivityForResult(intent, requestCode);
    }
}
