// Stands in for the OMO sign-in SDK's CommentModel (comments are not offered here).
package omo.redsteedstudios.sdk.response_model;

public class CommentModel {
}
