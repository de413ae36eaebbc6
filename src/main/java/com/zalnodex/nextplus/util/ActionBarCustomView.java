/*
 * Provides a FrameLayout that inflates a fixed action-bar layout and exposes its title, subtitle,
 * drop-down spinner and play-all image. Callers show or hide each part, fill the spinner with an
 * ActionBarAdapter and attach listeners, and every setter or getter goes straight to the child
 * view looked up once in the constructor.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnodex.nextplus.navigation.ActionBarAdapter;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class ActionBarCustomView extends FrameLayout {
    private TextView titleTv,subtitleTv;
    private Spinner dropDownSpinner;
    private ImageView playAllIv;
    /**
     * Field initializers run after the FrameLayout constructor returns, so getContext() already
     * holds the context here; the layout is inflated with no parent and is attached only by the
     * addView call in the constructor.
     */
    private View actionBarCustomView=((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.actionbar_custom_view, null);
	public ActionBarCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(actionBarCustomView);
		// These lookups rely on the inflated layout having each id; a missing id leaves the field
		// null, and the matching setter then throws a NullPointerException.
		this.titleTv=(TextView) actionBarCustomView.findViewById(R.id.actionBar_custom_title);
		this.subtitleTv=(TextView) actionBarCustomView.findViewById(R.id.actionBar_custom_subtitle);
		this.dropDownSpinner=(Spinner) actionBarCustomView.findViewById(R.id.actionBar_custom_spinner);
		this.playAllIv=(ImageView) actionBarCustomView.findViewById(R.id.actionBar_custom_playall);
		
	}

	public void setTitleEnabled(boolean visibilty){
		// GONE rather than INVISIBLE, so a hidden part gives up its space in the layout; the other
		// visibility setters follow the same rule.
		if(visibilty)
			titleTv.setVisibility(View.VISIBLE);
		else
			titleTv.setVisibility(View.GONE);
	}
	
	public void setSubtitleEnabled(boolean visibilty){
		if(visibilty)
			subtitleTv.setVisibility(View.VISIBLE);
		else
			subtitleTv.setVisibility(View.GONE);
	}
	
	public void setDropDownEnabled(boolean visibilty){
		if(visibilty)
			dropDownSpinner.setVisibility(View.VISIBLE);
		else
			dropDownSpinner.setVisibility(View.GONE);
	}
	
	public void setDropDownAdaper(ActionBarAdapter adapter){
		dropDownSpinner.setAdapter(adapter);
	}

    public Spinner getDropDown(){
        return dropDownSpinner;
    }
	
    public ActionBarAdapter getDropDownAdaper(){
		// The cast throws ClassCastException if a different adapter type was put on the spinner
		// through getDropDown(), and returns null if no adapter was set.
		return (ActionBarAdapter) dropDownSpinner.getAdapter();

	}
	public void setDropDownListener(AdapterView.OnItemSelectedListener listener){
		dropDownSpinner.setOnItemSelectedListener(listener);
	}
	
	public void setPlayAllEnabled(boolean visibilty){
		if(visibilty)
			playAllIv.setVisibility(View.VISIBLE);
		else
			playAllIv.setVisibility(View.GONE);
	}
	
	public void setPlayAllClickListener(android.view.View.OnClickListener listener){
		playAllIv.setOnClickListener(listener);
	}
	
    public void setTitle(String text){
		titleTv.setText(text);
	}
	
    public String getTitle(){
		return titleTv.getText().toString();
	}
    public void setSubtitle(String text){
		subtitleTv.setText(text);
	}
	
    public String getSubtitle(){
		return subtitleTv.getText().toString();
	}
}
