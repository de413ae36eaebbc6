/*
 * Checks that QuestionStreamMapper marks stored likes on a question stream only when a user is
 * signed in. An interaction liking answer a2 is stored under poi-1 in SessionManager, then the
 * same stream is mapped once signed out and once signed in.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import omo.redsteedstudios.sdk.internal.QuestionAndAnswerInteractionModel;
import omo.redsteedstudios.sdk.internal.OmoUserManager;
import omo.redsteedstudios.sdk.request_model.QuestionStreamRequestModel;
import omo.redsteedstudios.sdk.response_model.AnswerModel;
import omo.redsteedstudios.sdk.response_model.QuestionStreamModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuestionStreamMapperTest {

    @Test
    public void onlyASignedInUserSeesTheAnswersTheyLiked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first makes the first mapping run signed out, whatever state an earlier test
        // left.
        OmoUserManager.logout(app);
        QuestionStreamModel stream = new QuestionStreamModel(new ArrayList<>(Arrays.asList(
                new AnswerModel("a1", false), new AnswerModel("a2", false))));
        QuestionAndAnswerInteractionModel interaction = new QuestionAndAnswerInteractionModel();
        interaction.likedAnswerIds.add("a2");
        SessionManager.getInstance().streamInteractions.put("poi-1", interaction);
        QuestionStreamMapper mapper = new QuestionStreamMapper(new QuestionStreamRequestModel("poi-1"));

        // Signed out, the mapper hands back the very same stream object.
        assertSame(stream, mapper.apply(stream).blockingGet());

        OmoUserManager.login(app, "reader");
        // Signed in, a1 stays unliked while a2, the id in likedAnswerIds, comes back liked.
        QuestionStreamModel seen = mapper.apply(stream).blockingGet();
        assertFalse(seen.getAnswers().get(0).isLiked());
        assertTrue(seen.getAnswers().get(1).isLiked());
        OmoUserManager.logout(app);
    }
}
