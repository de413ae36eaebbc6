// Stands in for the OMO sign-in SDK's QuestionAndAnswerInteractionModel: the answers the signed-in
// user liked.
package omo.redsteedstudios.sdk.internal;

import java.util.HashSet;
import java.util.Set;

public class QuestionAndAnswerInteractionModel {

    public final Set<String> likedAnswerIds = new HashSet<>();
}
