/*
 * Keeps a recent-search history for an AutoCompleteTextView dropdown, stored in preferences as a
 * JSON list of strings under "apple_search". In memory the list holds the queries, newest first,
 * followed by one extra "clear search record" label whenever it is non-empty; the stored JSON
 * holds only the queries. addSearchRecord strips the label, updates and saves the queries, then
 * appends the label again. The filter always hands back the whole list no matter what was typed.
 */
package com.zalnodex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnodex.R;
import com.zalnodex.utils.PrefsManager;

import java.util.LinkedList;

public class AppleSearchAdapter extends ArrayAdapter {

    /**
     * Backing list for every row; when non-empty its last element is the clear label, and
     * isClearPosition, getView and addSearchRecord all rely on that tail entry.
     */
    public LinkedList<String> searchRecords = new LinkedList<>();

    public AppleSearchAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        // Read records from SP
        if (PrefsManager.contains("apple_search")) {
            String record = PrefsManager.getString("apple_search", "");
            searchRecords = new Gson().fromJson(record, new TypeToken<LinkedList<String>>() {
            }.getType());
            // The stored JSON holds only queries, so the label is added after loading; with no
            // saved key the list starts empty and no label row is shown.
            searchRecords.addLast(context.getString(R.string.clear_search_record));
        }
    }

    // The last entry is the "clear search record" item
    public final boolean isClearPosition(int pos) {
        // True only for index getCount()-1; with records [a, b, clear] only pos 2 matches.
        return getCount() == pos + 1;
    }

    public void addSearchRecord(AutoCompleteTextView autoCompleteTextView, String query) {
        // if exists, remove and add query to top of list
        if (!TextUtils.isEmpty(query)) {
            if (searchRecords != null && searchRecords.size() > 0) {
                // Drops the clear label before editing so the duplicate check and the size cap see
                // queries only.
                searchRecords.removeLast();
                // Distinct query records
                if (searchRecords.contains(query)) {
                    searchRecords.remove(searchRecords.indexOf(query));
                }
                searchRecords.addFirst(query);
                // Caps history at ten queries; the label appended below makes at most eleven rows.
                if (searchRecords.size() > 10) {
                    searchRecords.removeLast();
                }
            } else {
                // Add query to top position
                searchRecords.addFirst(query);
            }
            // Set records to shared preference.
            PrefsManager.putString("apple_search", new Gson().toJson(searchRecords));
            // Appended after saving so the label never reaches preferences.
            searchRecords.addLast(getContext().getString(R.string.clear_search_record));
            notifyDataSetChanged();
            autoCompleteTextView.dismissDropDown();
        }
    }

    /**
     * Redraws the list; true when it has rows to show.
     */
    public boolean updateAdapter() {
        notifyDataSetChanged();
        return getCount() > 0;
    }

    public void cleanSearchRecord() {
        // Also removes the clear label, so the next added query takes the else branch in
        // addSearchRecord.
        searchRecords.clear();
        notifyDataSetChanged();
        // clean history records
        PrefsManager.remove("apple_search");
    }

    @Override
    public Object getItem(int pos) {
        // The clear row maps to an empty string so choosing it does not put the label text into
        // the field.
        return isClearPosition(pos) ? "" : searchRecords.get(pos);
    }

    @Override
    public int getCount() {
        return searchRecords.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when no recycled view is given, caching its child views in a
        // ViewHolder tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_record_custom_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.recordText.setText(searchRecords.get(pos));
        if (isClearPosition(pos)) {
            holder.icon.setBackgroundResource(R.drawable.search_transh_can);
        } else {
            holder.icon.setBackgroundResource(R.drawable.search_recent_record);
        }
        return convertView;
    }

    public boolean isClickTrashCan(int position) {
        return isClearPosition(position);
    }

    @Override
    public Filter getFilter() {
        return new SearchFilter();
    }

    public class SearchFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            results.values = searchRecords;
            results.count = searchRecords.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence paramCharSequence, FilterResults results) {
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView recordText;

        public ViewHolder(View view) {
            icon = view.findViewById(R.id.ivIcon);
            recordText = view.findViewById(R.id.tvRecord);
        }
    }
}
