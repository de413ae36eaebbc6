// Stands in for Caldroid's CaldroidFragment (com.roomorama:caldroid), whose served build is made on
// the old support library and can't be added to an AndroidX fragment: a month grid (Sunday first)
// that marks the selected dates, colours the dates given a colour, and tells its listener of taps
// and month changes.
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaldroidFragment extends DialogFragment {

    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
    /**
     * ENABLE_SWIPE is never read here, so the grid always shows one static month; Caldroid's own
     * fragment lets the user swipe between months when this is set.
     */
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String THEME_RESOURCE = "themeResource";

    private static final String[] WEEKDAYS = {"S", "M", "T", "W", "T", "F", "S"};
    private static final int SELECTED_BACKGROUND = Color.rgb(0x90, 0xCA, 0xF9);

    private int month;
    private int year;
    private boolean sixWeeks = true;
    private final List<Long> selectedDays = new ArrayList<>();
    private final Map<Long, Integer> textColorResByDay = new HashMap<>();
    private CaldroidListener caldroidListener;
    private DayAdapter adapter;

    public CaldroidFragment() {
        Calendar today = Calendar.getInstance();
        month = today.get(Calendar.MONTH) + 1;
        year = today.get(Calendar.YEAR);
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void clearSelectedDates() {
        selectedDays.clear();
    }

    public void setSelectedDate(Date date) {
        selectedDays.add(dayKey(date));
    }

    public void setTextColorForDate(int textColorRes, Date date) {
        textColorResByDay.put(dayKey(date), textColorRes);
    }

    public void prevMonth() {
        Calendar calendar = firstOfMonth();
        calendar.add(Calendar.MONTH, -1);
        showMonth(calendar);
    }

    public void nextMonth() {
        Calendar calendar = firstOfMonth();
        calendar.add(Calendar.MONTH, 1);
        showMonth(calendar);
    }

    public void moveToDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        showMonth(calendar);
    }

    public void refreshView() {
        if (adapter != null) {
            adapter.setDays(daysOfMonth());
        }
    }

    private void showMonth(Calendar calendar) {
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        refreshView();
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    private Calendar firstOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar;
    }

    /** The cells of the grid: null before the first day and after the last. */
    private List<Date> daysOfMonth() {
        List<Date> days = new ArrayList<>();
        Calendar calendar = firstOfMonth();
        for (int i = Calendar.SUNDAY; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
            days.add(null);
        }
        int length = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= length; day++) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            days.add(calendar.getTime());
        }
        int cells = sixWeeks ? 42 : (days.size() + 6) / 7 * 7;
        while (days.size() < cells) {
            days.add(null);
        }
        return days;
    }

    private static long dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        if (args != null) {
            month = args.getInt(MONTH, month);
            year = args.getInt(YEAR, year);
            sixWeeks = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
            int theme = args.getInt(THEME_RESOURCE, 0);
            if (theme != 0) {
                context = new ContextThemeWrapper(context, theme);
            }
        }
        // No month title or arrow buttons are built above the weekday row, unlike Caldroid, which
        // shows both by default. Here the month changes only through prevMonth, nextMonth and
        // moveToDate.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView header = new GridView(context);
        header.setNumColumns(7);
        DayAdapter headerAdapter = new DayAdapter(context, true);
        header.setAdapter(headerAdapter);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        adapter = new DayAdapter(context, false);
        adapter.setDays(daysOfMonth());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Date date = adapter.days.get(position);
            if (date != null && caldroidListener != null) {
                caldroidListener.onSelectDate(date, view);
            }
        });
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            Date date = adapter.days.get(position);
            if (date != null && caldroidListener != null) {
                caldroidListener.onLongClickDate(date, view);
            }
            return date != null;
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
    }

    private final class DayAdapter extends BaseAdapter {
        private final Context context;
        private final boolean weekdays;
        private List<Date> days = new ArrayList<>();

        DayAdapter(Context context, boolean weekdays) {
            this.context = context;
            this.weekdays = weekdays;
        }

        void setDays(List<Date> days) {
            this.days = days;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return weekdays ? WEEKDAYS.length : days.size();
        }

        @Override
        public Object getItem(int position) {
            return weekdays ? WEEKDAYS[position] : days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return !weekdays && days.get(position) != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setTextColor(Color.BLACK);
            if (weekdays) {
                cell.setText(WEEKDAYS[position]);
                return cell;
            }
            Date date = days.get(position);
            if (date == null) {
                cell.setText("");
                return cell;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            cell.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            long key = dayKey(date);
            Integer colorRes = textColorResByDay.get(key);
            if (colorRes != null) {
                cell.setTextColor(ContextCompat.getColor(context, colorRes));
            }
            if (selectedDays.contains(key)) {
                cell.setBackgroundColor(SELECTED_BACKGROUND);
            }
            return cell;
        }
    }
}
