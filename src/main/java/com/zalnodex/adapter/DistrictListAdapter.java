package com.zalnodex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.zalnodex.R;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SettingManager;

import java.util.List;

/**
 * ListView adapter listing regions or countries, each with a radio indicator. The selected entry
 * is matched by display name, ignoring case.
 */
public class DistrictListAdapter extends BaseAdapter {

    public Context context;
    public Object selectedRegionOrCountry;
    public List<Object> regions;
    public boolean regionSwitchOnOff;

    public DistrictListAdapter(Context context, List<Object> list) {
        this.context = context;
        this.regions = list;
        // The starting selection comes from SettingManager. Later changes are made through
        // setSelectedRegionOrCountry.
        this.selectedRegionOrCountry = SettingManager.selectedCountryOrRegion();
    }

    public Object getSelectedRegionOrCountry() {
        return this.selectedRegionOrCountry;
    }

    public void setRegionSwitchOnOff(boolean regionSwitchOnOff) {
        this.regionSwitchOnOff = regionSwitchOnOff;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return regions.size();
    }

    /**
     * Items are not exposed through this method.
     *
     * @param position Position of the item within the adapter's data set.
     * @return Always null.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Row ids are not used by this adapter.
     *
     * @param position The position of the item within the adapter's data set.
     * @return Always 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds the region name and its selection indicator for the given position.
     *
     * @param position    The position of the item within the adapter's data set.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The list that this view will be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A fresh holder is built each time, but on reuse it is replaced by the one stored in the
        // view's tag. Its fields are looked up again on every call.
        RegionViewHolder holder = new RegionViewHolder();
        final ListView listView = (ListView) parent;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listcell_district, null);

            convertView.setTag(holder);
        } else {
            holder = (RegionViewHolder) convertView.getTag();
        }

        holder.nameText = convertView.findViewById(R.id.tv_district);
        holder.indicator = convertView.findViewById(R.id.iv_indicator);
        // Unchecks every other radio currently on screen, found through its position tag, then
        // reports the tap to the ListView's item click listener with id 0. Rows not on screen get
        // their checked state back from getItemViewType when they are next bound.
        holder.indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < regions.size(); i++) {
                    View view = listView.findViewWithTag(i);
                    if (view instanceof RadioButton && !Integer.valueOf(i).equals(v.getTag())) {
                        ((RadioButton) view).setChecked(false);
                    }
                }

                if (listView.getOnItemClickListener() != null)
                    listView.getOnItemClickListener().onItemClick(listView, v, (Integer) v.getTag(), 0);
            }
        });
        // The position tag is used both for the lookup above and as the reported click position.
        holder.indicator.setTag(position);

        holder.nameText.setText(SettingManager.nameOfCountryOrRegion(regions.get(position)));

        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked}, // unchecked
                new int[] {  android.R.attr.state_checked}  // checked
        };

        // Both states get the same brand colour, so the radio's tint does not change when it is
        // checked.
        int[] colors = new int[] {
                BrandManager.getInstance().getBrandSplashColor("1"),
                BrandManager.getInstance().getBrandSplashColor("1")
                };

        ColorStateList myList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(holder.indicator, myList);

        if (regionSwitchOnOff) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so row layout does not shift
            // when the switch changes.
            holder.indicator.setVisibility(View.INVISIBLE);
        }

        // The checked state is set on every bind from the current selection, so recycled rows
        // never keep an old check.
        if (getItemViewType(position) == 0) {
            holder.indicator.setChecked(true);
        } else {
            holder.indicator.setChecked(false);
        }

        return convertView;
    }

    /**
     * Sets the selected region or country
     *
     * @param selected - the selected region or country
     */
    public void setSelectedRegionOrCountry(Object selected) {
        // This does not redraw. Call notifyDataSetChanged so the indicators follow the new
        // selection.
        this.selectedRegionOrCountry = selected;
    }

    /**
     * Returns 0 for the currently selected region or country and 1 otherwise.
     *
     * @param position The position of the item within the adapter's data set.
     * @return the view type of the item at <code>position</code>.
     */
    @Override
    public int getItemViewType(int position) {
        // Matching is by name, so every entry whose name equals the selection's name, ignoring
        // case, is reported as selected.
        if (SettingManager.nameOfCountryOrRegion(regions.get(position)).equalsIgnoreCase(SettingManager.nameOfCountryOrRegion(this.selectedRegionOrCountry))) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the number of types of Views that will be created by {@link #getView}.
     *
     * @return the number of types of Views that will be created by this adapter
     */
    @Override
    public int getViewTypeCount() {
        // Must cover the 0 and 1 returned by getItemViewType, because ListView recycles
        // convertViews separately for each type.
        return 2;
    }

    public class RegionViewHolder {
        public TextView nameText;
        public RadioButton indicator;
    }
}
