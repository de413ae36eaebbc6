// Stands in for the OMO sign-in SDK's CommentStreamInteractionModelInternal: whether the signed-in
// user commented on a stream, and the comments they liked.
package omo.redsteedstudios.sdk.internal;

import java.util.HashSet;
import java.util.Set;

public class CommentStreamInteractionModelInternal {

    public boolean commented;
    public final Set<String> likedCommentIds = new HashSet<>();
}
