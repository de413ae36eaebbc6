// Stand-in for the vector-compat library's com.wnafee.vector.MorphButton: a button with a start
// and an end state, turned half a circle from one to the other.
package com.wnafee.vector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MorphButton extends ImageButton {

    public enum MorphState {
        START, END
    }

    private MorphState state = MorphState.START;

    public MorphButton(Context context) {
        super(context);
    }

    public MorphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MorphButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MorphState getState() {
        return state;
    }

    public void setState(MorphState state, boolean animate) {
        this.state = state;
        float rotation = state == MorphState.END ? 180f : 0f;
        animate().cancel();
        if (animate) {
            animate().rotation(rotation).start();
        } else {
            setRotation(rotation);
        }
    }
}
