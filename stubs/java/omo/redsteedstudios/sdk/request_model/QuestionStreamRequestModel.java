// Stands in for the OMO sign-in SDK's QuestionStreamRequestModel: the place whose questions are asked for.
package omo.redsteedstudios.sdk.request_model;

public class QuestionStreamRequestModel {

    private final String poi;

    public QuestionStreamRequestModel(String poi) {
        this.poi = poi;
    }

    public String getPoi() {
        return poi;
    }
}
