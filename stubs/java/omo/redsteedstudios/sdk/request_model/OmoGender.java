// Stands in for the OMO sign-in SDK's OmoGender.
package omo.redsteedstudios.sdk.request_model;

public enum OmoGender {
    MALE, FEMALE, UNDEFINED
}
