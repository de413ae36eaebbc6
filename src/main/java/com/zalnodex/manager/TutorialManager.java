package com.zalnodex.manager;

/**
 * Whether the tutorial was shown in this run, and whether list ads may load now that no tutorial
 * is in front.
 */
public class TutorialManager {

    private static TutorialManager instance;

    private boolean tutorialShown;
    private boolean inTutorialNoLoadAD;

    public static synchronized TutorialManager getInstance() {
        if (instance == null) {
            instance = new TutorialManager();
        }
        return instance;
    }

    public boolean isTutorialShown() {
        return tutorialShown;
    }

    public void setTutorialShown() {
        tutorialShown = true;
    }

    public void setInTutorialNoLoadAD() {
        inTutorialNoLoadAD = true;
    }

    public boolean inTutorialNoLoadAD() {
        return inTutorialNoLoadAD;
    }
}
