/*
 * Supplies an expandable-item indicator that inflates its layout into the given indicator view and
 * drives a MorphButton between two states. inflateView must run before animateState, because it is
 * what assigns morphButton.
 */
package app.leftmenu.indicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zalnodex.R;
import com.zalnodex.leftmenu.ExpandableItemIndicator;
import com.wnafee.vector.MorphButton;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MorphExpandableIndicator extends ExpandableItemIndicator.ExpandableIndicatorBase {

    public MorphButton morphButton;

    @Override
    public void inflateView(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator indicatorView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.widget_expandable_item_indicator_anim, indicatorView, true);
        morphButton = (MorphButton) layout.findViewById(R.id.morph_button);
        // The button starts hidden, and animateState only changes its state, never its visibility.
        morphButton.setVisibility(View.GONE);
    }

    @Override
    public void animateState(boolean expanded, boolean animate) {
        // Expanded maps to END and collapsed to START; setState is skipped when the button is
        // already there, so repeated calls don't replay the morph.
        MorphButton.MorphState state = expanded ? MorphButton.MorphState.END : MorphButton.MorphState.START;
        if (morphButton.getState() != state)
            morphButton.setState(state, animate);
    }
}
