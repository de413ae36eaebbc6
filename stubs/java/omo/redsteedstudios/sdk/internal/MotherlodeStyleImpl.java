// Stands in for the OMO sign-in SDK's MotherlodeStyleImpl: the colours of its screens.
package omo.redsteedstudios.sdk.internal;

import android.graphics.Color;

public class MotherlodeStyleImpl {

    public int getScreenBackgroundColor() {
        return Color.WHITE;
    }

    public int getTextColor() {
        return Color.rgb(0x33, 0x33, 0x33);
    }

    public int getBorderLineColor() {
        return Color.rgb(0xCC, 0xCC, 0xCC);
    }

    public int getScreenTintColor() {
        return Color.rgb(0x1E, 0x88, 0xE5);
    }

    public int getPlaceHolderTextColor() {
        return Color.rgb(0x99, 0x99, 0x99);
    }
}
