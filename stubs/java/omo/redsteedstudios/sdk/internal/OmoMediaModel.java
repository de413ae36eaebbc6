// Stands in for the OMO sign-in SDK's OmoMediaModel: an image picked for a comment.
package omo.redsteedstudios.sdk.internal;

public class OmoMediaModel {
}
