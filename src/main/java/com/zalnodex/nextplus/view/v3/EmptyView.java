/*
 * Full-size white placeholder that shows either a progress bar or a message. Every constructor
 * runs init, which inflates v3_empty_view into this frame and looks up the platform progress and
 * text1 ids. The show methods then toggle these two views so that only one is visible at a time.
 */
package com.zalnodex.nextplus.view.v3;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class EmptyView extends FrameLayout {

    private TextView toastr;

    private ProgressBar progressbar;

    public EmptyView(Context context) {
        super(context);
        init(null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setBackgroundColor(Color.WHITE);
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Passing this frame as the root attaches the inflated children directly to it, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.v3_empty_view, this);
        progressbar = (ProgressBar) this.findViewById(android.R.id.progress);
        toastr = (TextView) this.findViewById(android.R.id.text1);
    }

    public void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
        toastr.setVisibility(View.GONE);
    }

    public void showToastr(){
        progressbar.setVisibility(View.GONE);
        toastr.setVisibility(View.VISIBLE);
        // Without an argument, the message shown is the no-connection string resource.
        toastr.setText(R.string.no_connection_text);
    }

    public void showToastr(String s){
        toastr.setText(s);
        progressbar.setVisibility(View.GONE);
        toastr.setVisibility(View.VISIBLE);
    }
}
