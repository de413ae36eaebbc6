/*
 * Keeps the video-ad playback state for the whole process in static fields, so every caller reads
 * and writes the same values through the static getters and setters. resetVideoADLogic puts every
 * field back to its starting value. increaseVideoPlayerCounter is the only method that changes the
 * counter on its own terms: it either counts one more normal video or, when the skip flag is set,
 * uses up that flag instead of counting.
 */
package com.zalnodex.nextplus.global;

/**
 * This class store all status related to video advertisement
 * 
 */
public class VideoAdSpec {
    
    private static final String TAG = VideoAdSpec.class.getSimpleName(); 

    private static boolean prerollPlayed = false;
    private static boolean firstInstreamPlayed = false;
    /**
     * Number of normal videos counted so far. It changes only through the setter,
     * resetVideoADLogic and increaseVideoPlayerCounter.
     */
    private static int normalVideoPlayedCounter = 0;
    private static boolean advertorialPlayed = false;

    private static boolean skipeNextAD = false;
    /**
     * A one-shot flag: while true, the next increaseVideoPlayerCounter call clears it and does not
     * count that video.
     */
    private static boolean skipeInstreamCounter = false;
    
    public static boolean isPrerollPlayed() {
        return prerollPlayed;
    }
    
    public static void setPrerollPlayed(boolean prerollPlayed) {
        VideoAdSpec.prerollPlayed = prerollPlayed;
    }
    
    public static boolean isFirstInstreamPlayed() {
        return firstInstreamPlayed;
    }
    
    public static void setFirstInstreamPlayed(boolean firstInstreamPlayed) {
        VideoAdSpec.firstInstreamPlayed = firstInstreamPlayed;
    }
    
    public static int getNormalVideoPlayedCounter() {
        return normalVideoPlayedCounter;
    }
    
    public static void setNormalVideoPlayedCounter(int normalVideoPlayedCounter) {
        VideoAdSpec.normalVideoPlayedCounter = normalVideoPlayedCounter;
    }
    
    public static boolean isAdvertorialPlayed() {
        return advertorialPlayed;
    }
    public static void setAdvertorialPlayed(boolean advertorialPlayed) {
        VideoAdSpec.advertorialPlayed = advertorialPlayed;
    }
    public static boolean isSkipeNextAD() {
        return skipeNextAD;
    }
    public static void setSkipeNextAD(boolean skipeNextAD) {
        VideoAdSpec.skipeNextAD = skipeNextAD;
    }
    public static boolean isSkipeInstreamCounter() {
        return skipeInstreamCounter;
    }
    public static void setSkipeInstreamCounter(boolean skipeInstreamCounter) {
        VideoAdSpec.skipeInstreamCounter = skipeInstreamCounter;
    }
    
    /**
     * Resets all six state fields together, so no flag from earlier playback survives into the
     * next sequence.
     */
    public static void resetVideoADLogic() {
        prerollPlayed = false;
        firstInstreamPlayed = false;
        normalVideoPlayedCounter = 0;
        skipeNextAD = false;
        skipeInstreamCounter = false;
        advertorialPlayed = false;
    }
    
    /**
     * Worked example: the counter is 3 and the skip flag is true, so this call only clears the
     * flag and the counter stays at 3. The next call then raises the counter to 4.
     */
    public static void increaseVideoPlayerCounter() {
        if (skipeInstreamCounter) {
            skipeInstreamCounter = false;
        } else {
            normalVideoPlayedCounter++;
        }
    }
}
