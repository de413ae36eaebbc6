/*
 * Supplies the views for an action-bar spinner built from a list of strings: the closed spinner
 * shows a logo image for the first entry and styled text for every other entry, while the dropdown
 * shows styled text for all entries. The constructor loads the Arial asset font once and keeps the
 * inflater, and both view methods inflate a fresh row on each call and read items from the same
 * list given to the superclass.
 */
package com.zalnodex.nextplus.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class ActionBarAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> spinnerList;
	private Typeface tf;

	public ActionBarAdapter(Context context, int textViewResourceId,
			ArrayList<String> spinnerList) {
		super(context, textViewResourceId, spinnerList);
		this.context = context;
		this.spinnerList = spinnerList;
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return spinnerList.size();
	}

	@Override
	public String getItem(int position) {
		return spinnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView txt = (TextView) inflater.inflate(
				R.layout.actionbar_spinner, parent, false);
		txt.setTypeface(tf);
		txt.setText(spinnerList.get(position));

		// For position 0 the inflated text view is discarded and a new logo ImageView is returned
		// instead, so the first entry appears only as the logo when selected but still shows its
		// text in the dropdown.
		if (position == 0) {
			ImageView logo = new ImageView(context);
			logo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			logo.setImageResource(R.drawable.nextplus_action_bar_logo);
			
			return logo;
		}

		return txt;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView txt = (TextView) inflater.inflate(
				R.layout.actionbar_spinner_dropdown, parent, false);
		txt.setTypeface(tf);
		txt.setText(spinnerList.get(position));
		return txt;
	}

}
