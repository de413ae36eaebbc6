/*
 * Lets the user pick an archive date on a month calendar and then opens the archive page for that
 * date. onViewCreated works out the selected date as a yyyyMMdd string, taken from saved state,
 * else the arguments, else today. It places an embedded CaldroidFragment on that month and wires
 * one shared click listener for the month arrows, the year/month picker overlay and the choose
 * button. Navigation is bounded below by the archive start, which comes from StartUpManager's
 * start time, and above by the current month. Choose requests a video count for the date, then
 * passes a SideMenuModel to the main activity to switch pages.
 */
package com.zalnodex.fragment.page.archive.appledaily;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.VideoCountApi;
import com.zalnodex.network.model.motherlode.VideoCountModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.DateUtil;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AppleDailyArchiveMainFragment extends BaseNavigationFragment {
    public static final String TAG = "AppleDailyArchiveMainFragment";
    /**
     * Bundle key used both for saved instance state and for the fragment arguments.
     */
    private static final String SELECTED_DATE = "arg_selected_date";

    /**
     * Always a yyyyMMdd string. Substrings 0-4 and 4-6 are parsed as year and month in several
     * places, so a shorter or differently shaped value would throw there.
     */
    public String selectedDate;
    /**
     * Reassigned on each onViewCreated. It is the upper bound for the calendar arrows and the
     * pickers.
     */
    public Calendar today;

    public LinearLayout pickerLayout;

    public TextView yearText;
    public TextView monthText;
    public View datePickerToggle;
    public TextView chooseButton;
    public View progressView;

    public ImageView arrowLeft, arrowRight;
    public ImageView dropdownArrow;
    //picker
    public NumberPicker yearPicker, monthPicker;

    public TextView cancelButton;
    public TextView confirmButton;
    public View maskView;

    public CaldroidFragment caldroidFragment;

    public View.OnClickListener clickListener;
    public NumberPicker.OnValueChangeListener valueChangeListener;
    /**
     * Picks which part of the archive start date getArchiveMinValue returns.
     */
    public enum DateBound {
        MIN_YEAR,
        MIN_MONTH,
        MIN_DAY;
    }
    /**
     * Month and year of the last accepted date. onChangeMonth compares the visible calendar page
     * with them so that the choose button is only active on that month.
     */
    public int selectedMonth;
    public int selectedYear;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_revamp;
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return false;
    }

    @Override
    public void updateDataByLocal() {

    }

    @Override
    public void updateDataByNetwork() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored value wins over the arguments, because onViewCreated only falls back to the
        // arguments when selectedDate is empty.
        if (savedInstanceState != null) {
            // restore selected date
            selectedDate = savedInstanceState.getString(SELECTED_DATE, "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save selected date
        outState.putString(SELECTED_DATE, selectedDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view) {
        setFragmentTitle(getActivity().getResources().getString(R.string.archive_title));

        // Month and day are zero-padded to build the yyyyMMdd default. For example, month index 2
        // becomes "3" after the +1 and then "03".
        today = Calendar.getInstance();
        String year = "" + today.get(Calendar.YEAR);
        String month = "" + (today.get(Calendar.MONTH) + 1);
        String day = "" + today.get(Calendar.DATE);
        // get current month
        if (today.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + month;
        }

        // get current day
        if (today.get(Calendar.DATE) < 10) {
            day = "0" + day;
        }

        // Precedence is restored state, then the argument, then today's date.
        if (TextUtils.isEmpty(selectedDate)) {
            selectedDate = getArguments().getString(SELECTED_DATE, year + month + day);
        }
        LogUtil.DEBUG(TAG, "selectedDate: " + selectedDate);

        pickerLayout = (LinearLayout) view.findViewById(R.id.ll_picker);
        arrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        dropdownArrow = (ImageView) view.findViewById(R.id.iv_arrow_dropdown);

        yearText = (TextView) view.findViewById(R.id.tv_year);
        monthText = (TextView) view.findViewById(R.id.tv_month);
        datePickerToggle = view.findViewById(R.id.ll_datepicker_toggle);
        chooseButton = (TextView) view.findViewById(R.id.tv_choose);
        progressView = view.findViewById(R.id.fragment_archive_selector_progress);

        setImageColorFilter(arrowLeft, getResources().getColor(R.color.black65));
        setImageColorFilter(arrowRight, getResources().getColor(R.color.black65));
        setImageColorFilter(dropdownArrow, getResources().getColor(R.color.black65));

        // Keeps the month picker's range in step with the chosen year. In the archive's first
        // year, months before the start month are left out. In the current year, months after the
        // current month are left out. Any other year allows 1 to 12. A year that is both first and
        // current gets both bounds.
        valueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int olderValue, int newValue) {
                if (newValue == getArchiveMinValue(DateBound.MIN_YEAR)) {
                    monthPicker.setMinValue(getArchiveMinValue(DateBound.MIN_MONTH));
                } else {
                    monthPicker.setMinValue(1);
                }

                if (newValue == today.get(Calendar.YEAR)) {
                    monthPicker.setMaxValue(today.get(Calendar.MONTH) + 1);
                } else {
                    monthPicker.setMaxValue(12);
                }
            }
        };

        yearPicker = (NumberPicker) view.findViewById(R.id.np_year);
        // Blocking descendant focus stops the picker's text field from taking focus and opening
        // the keyboard.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setOnValueChangedListener(valueChangeListener);

        monthPicker = (NumberPicker) view.findViewById(R.id.np_month);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Without wrapping, scrolling stops at the min and max values, so it can't jump from the
        // last allowed month to the first.
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);

        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_yes);
        maskView = view.findViewById(R.id.v_mask);

        today = Calendar.getInstance();
        caldroidFragment = new CaldroidFragment();

        // Setup caldroid arguments
        Bundle args = new Bundle();
        // Caldroid months are 1-based here, as the comparisons with Calendar.MONTH + 1 below show,
        // so the two-digit month from selectedDate is passed unchanged.
        int cMonth = Integer.parseInt(selectedDate.substring(4, 6));
        int cYear = Integer.parseInt(selectedDate.substring(0, 4));
        args.putInt(CaldroidFragment.MONTH, cMonth);
        args.putInt(CaldroidFragment.YEAR, cYear);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, false);
        args.putInt(CaldroidFragment.THEME_RESOURCE, BrandManager.getInstance().getCaldroidGridBoxStyle());
        caldroidFragment.setArguments(args);
        // If selectedDate fails to parse, the exception is only printed and the calendar shows the
        // month with no date selected.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date todayDate = simpleDateFormat.parse(selectedDate);
            caldroidFragment.clearSelectedDates();
            caldroidFragment.setSelectedDate(todayDate);
            highlightDisabledDates();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // replace() puts the calendar into the fl_cal container as a child fragment, swapping out
        // any calendar from an earlier view creation.
        FragmentTransaction calendarTransaction = getChildFragmentManager().beginTransaction();
        calendarTransaction.replace(R.id.fl_cal, caldroidFragment);
        calendarTransaction.commit();

        // Read back from the args just built, so these equal cMonth and cYear.
        selectedMonth = args.getInt(CaldroidFragment.MONTH);
        selectedYear = args.getInt(CaldroidFragment.YEAR);
        // The calendar opens on the selected month, so the choose button starts enabled.
        switchConfirmButtonStatus(true);

        CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // Date.getMonth() is 0-based and getYear() counts years since 1900, hence the +1
                // and the +1900 when newDate is built.
                String chooseMonth = "" + (date.getMonth() + 1);
                String chooseDay = "" + date.getDate();
                // pad month
                if (date.getMonth() + 1 < 10) {
                    chooseMonth = "0" + chooseMonth;
                }

                // pad day
                if (date.getDate() < 10) {
                    chooseDay = "0" + chooseDay;
                }

                String newDate = "" + (date.getYear() + 1900) + chooseMonth + chooseDay;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                try {
                    Date todayDate = simpleDateFormat.parse(newDate);
                    Date archiveStartDate = simpleDateFormat.parse(getArchiveStartDate());

                    // ignore dates in the future or before the archive start
                    if (new Date().before(todayDate) || date.before(archiveStartDate)) {
                        return;
                    }
                    caldroidFragment.clearSelectedDates();
                    caldroidFragment.setSelectedDate(todayDate);
                    highlightDisabledDates();
                    caldroidFragment.refreshView();
                    selectedDate = newDate;
                    LogUtil.INFO(TAG, "onSelectDate " + selectedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On a parse failure selectedDate is unchanged, so these values still describe the
                // previous selection.
                selectedMonth = Integer.parseInt(selectedDate.substring(4, 6));
                selectedYear = Integer.parseInt(selectedDate.substring(0, 4));
                switchConfirmButtonStatus(true);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                String text = "month: " + month + " year: " + year;
                // The choose button is active only while the visible page contains the selected
                // date, so leaving the month disables it and coming back enables it.
                if (month == selectedMonth && year == selectedYear) {
                    switchConfirmButtonStatus(true);
                } else {
                    switchConfirmButtonStatus(false);
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {
                LogUtil.INFO(TAG, "onLongClickDate " + date.toString());
            }

            @Override
            public void onCaldroidViewCreated() {
                LogUtil.INFO(TAG, "onCaldroidViewCreated");
            }

        };

        // Setup listener
        caldroidFragment.setCaldroidListener(listener);
        // The header labels start from selectedDate. DateUtil.convertDate turns the month number
        // into display text, and archive_month is appended.
        yearText.setText(selectedDate.substring(0, 4));
        monthText.setText(DateUtil.convertDate(getContext(),
                Integer.parseInt(selectedDate.substring(4, 6)))
                + getResources().getString(R.string.archive_month));

        final Calendar finalToday = today;
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.arrow_left:
                        {
                            // The left arrow does nothing once the visible page is at or before
                            // the archive start month. For example, with the archive starting in
                            // month 5 of its year, the page for month 5 of that year returns
                            // without moving.
                            if (caldroidFragment.getYear() < getArchiveMinValue(DateBound.MIN_YEAR)) {
                                return;
                            }
                            if (caldroidFragment.getYear() == getArchiveMinValue(DateBound.MIN_YEAR)
                                && caldroidFragment.getMonth() <=
                                            getArchiveMinValue(DateBound.MIN_MONTH)) {
                                return;
                            }
                            caldroidFragment.prevMonth();
                            highlightDisabledDates();
                            monthText.setText(DateUtil.convertDate(getContext(),
                                    caldroidFragment.getMonth())
                                    + mMainActivity.getString(R.string.archive_month));
                            yearText.setText(String.valueOf(caldroidFragment.getYear()));

                        }
                        break;
                    case R.id.arrow_right:
                        {
                            // The right arrow stops at the current month, using the Calendar
                            // captured as finalToday.
                            if (caldroidFragment.getYear() > finalToday.get(Calendar.YEAR)) {
                                return;
                            }
                            if (caldroidFragment.getYear() == finalToday.get(Calendar.YEAR)
                                    && caldroidFragment.getMonth() >= finalToday.get(Calendar
                                    .MONTH) + 1) {
                                return;
                            }
                            caldroidFragment.nextMonth();
                            highlightDisabledDates();
                            monthText.setText(DateUtil.convertDate(getContext(),
                                    caldroidFragment.getMonth())
                                    + mMainActivity.getString(R.string.archive_month));
                            yearText.setText(String.valueOf(caldroidFragment.getYear()));
                        }
                        break;
                    case R.id.ll_datepicker_toggle:
                        showPickerDialog();
                        break;
                    case R.id.tv_yes:
                        {
                            // Confirming the picker updates the labels and moves the calendar to
                            // the first day of the chosen month. The Date constructor takes years
                            // since 1900 and a 0-based month, hence the -1900 and -1. selectedDate
                            // itself is not changed here.
                            yearText.setText(String.valueOf(yearPicker.getValue()));
                            monthText.setText(DateUtil.convertDate(getContext(),
                                    monthPicker.getValue())
                                    + mMainActivity.getString(R.string.archive_month));
                            caldroidFragment.moveToDate(new Date(yearPicker.getValue() - 1900,
                                    monthPicker.getValue() - 1, 1));
                            highlightDisabledDates();
                            pickerLayout.setVisibility(View.GONE);
                            maskView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_cancel:
                        pickerLayout.setVisibility(View.GONE);
                        maskView.setVisibility(View.GONE);
                        break;
                    case R.id.tv_choose:
                        // Requests the video count for selectedDate. The progress view stays
                        // visible until a response or an error hides it.
                        VideoCountApi api = new VideoCountApi();
                        api.setFunctionPath("VideoCount?IssueId=" + selectedDate);
                        api.setApiDataResponseInterface(new APIDataResponseInterface() {
                            @Override
                            public void onResponse(String response) {
                                // If the JSON fails to parse, the model stays null and the page
                                // still switches, just without a video count.
                                VideoCountModel videoCountModel = null;

                                try {
                                    videoCountModel = new Gson().fromJson(response, VideoCountModel
                                            .class);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                progressView.setVisibility(View.GONE);

                                // The menu ids are fixed values. The date goes along with them so
                                // the target page knows which issue to load.
                                SideMenuModel menuModel = new SideMenuModel();
                                menuModel.setMenuId("900012");
                                menuModel.setArchiveCatId("10003");
                                menuModel.setSelectedDate(selectedDate);
                                menuModel.setArchiveSideMenuId("10045");
                                if (videoCountModel != null) {
                                    menuModel.setVideoCount(videoCountModel.getContent().getCount
                                            ());
                                }

                                mMainActivity.triggerPageSwitch(menuModel);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error the page does not switch; only the progress
                                // view is hidden.
                                progressView.setVisibility(View.GONE);
                            }
                        });
                        api.getAPIData();
                        progressView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        chooseButton.setOnClickListener(clickListener);
        datePickerToggle.setOnClickListener(clickListener);
        arrowLeft.setOnClickListener(clickListener);
        arrowRight.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // Sets the initial picker bounds and values from the calendar's starting page.
        updatePickerRanges();
    }

    /**
     * Sets the year range from the archive start to the current year, then the month range using
     * the same rules as valueChangeListener, but based on the calendar's visible year. Values are
     * set after the bounds, since NumberPicker clamps a value into its current range.
     */
    public final void updatePickerRanges() {
        yearPicker.setMinValue(getArchiveMinValue(DateBound.MIN_YEAR));
        yearPicker.setMaxValue(today.get(Calendar.YEAR));

        if (caldroidFragment.getYear() == today.get(Calendar.YEAR)) {
            monthPicker.setMaxValue(today.get(Calendar.MONTH) + 1);
        } else {
            monthPicker.setMaxValue(12);
        }

        if (caldroidFragment.getYear() == yearPicker.getMinValue()) {
            monthPicker.setMinValue(getArchiveMinValue(DateBound.MIN_MONTH));
        } else {
            monthPicker.setMinValue(1);
        }
        yearPicker.setValue(caldroidFragment.getYear());
        monthPicker.setValue(caldroidFragment.getMonth());
    }

    /**
     * Builds the archive start as a padded yyyyMMdd string, in the same format as selectedDate,
     * for the range check in onSelectDate. For example, month 7 becomes "07".
     */
    public final String getArchiveStartDate() {
        String archiveYear = "" + getArchiveMinValue(DateBound.MIN_YEAR);
        String archiveMonth = "" + getArchiveMinValue(DateBound.MIN_MONTH);
        String archiveDay = "" + getArchiveMinValue(DateBound.MIN_DAY);
        // pad month
        if (getArchiveMinValue(DateBound.MIN_MONTH) < 10) {
            archiveMonth = "0" + archiveMonth;
        }

        // pad day
        if (getArchiveMinValue(DateBound.MIN_DAY) < 10) {
            archiveDay = "0" + archiveDay;
        }
        return archiveYear + archiveMonth + archiveDay;
    }

    /**
     * The start time from StartUpManager is multiplied by 1000, so it is treated as seconds and
     * turned into milliseconds. It is read in the Asia/Taipei zone. When Utils.isTWML() is false,
     * the bounds are fixed at year 2002, month 1, day 1. Every enum value has a case, so the
     * default branch returning 0 is not reached.
     */
    public final int getArchiveMinValue(DateBound dateBound) {
        // the time is UTC +8
        long archiveStartTime = StartUpManager.getInstance().getArchiveStartTime() * 1000L;
        Calendar archiveStartCalendar = Calendar.getInstance();
        TimeZone hkTimeZone = TimeZone.getTimeZone("Asia/Taipei");
        archiveStartCalendar.setTimeZone(hkTimeZone);
        archiveStartCalendar.setTime(new Date(archiveStartTime));
        switch (dateBound) {
            case MIN_YEAR:
                if (Utils.isTWML()) {
                    return archiveStartCalendar.get(Calendar.YEAR);
                } else {
                    return 2002;
                }
            case MIN_MONTH:
                if (Utils.isTWML()) {
                    return archiveStartCalendar.get(Calendar.MONTH) + 1;
                }
                return 1;
            case MIN_DAY:
                if (Utils.isTWML()) {
                    return archiveStartCalendar.get(Calendar.DAY_OF_MONTH);
                }
                return 1;
            default:
                return 0;
        }
    }

    /**
     * When the visible page is the archive start month, the days before the start day are greyed.
     * For example, a start day of 4 gives minDate 3 and greys days 1 to 3. Other months are left
     * untouched.
     */
    public final void highlightDisabledDates() {
        long archiveStartTime = StartUpManager.getInstance().getArchiveStartTime() * 1000L;
        Calendar archiveStartCalendar = Calendar.getInstance();
        TimeZone hkTimeZone = TimeZone.getTimeZone("Asia/Taipei");
        archiveStartCalendar.setTimeZone(hkTimeZone);
        archiveStartCalendar.setTime(new Date(archiveStartTime));

        if (caldroidFragment.getYear() == archiveStartCalendar.get(Calendar.YEAR)
            && caldroidFragment.getMonth() == (archiveStartCalendar.get(Calendar.MONTH) + 1)) {
            int minDate = archiveStartCalendar.get(Calendar.DATE) - 1;
            for (int i = 0; i < minDate; i++) {
                // The start calendar is reused as a cursor. Setting its day keeps the year and
                // month that the page check above matched.
                archiveStartCalendar.set(Calendar.DATE, i + 1);
                caldroidFragment.setTextColorForDate(R.color.caldroid_darker_gray, archiveStartCalendar.getTime());
            }
        }
    }

    /**
     * SRC_ATOP tints only the drawable's drawn pixels with the given colour, which keeps the icon
     * shape.
     */
    public void setImageColorFilter(ImageView imgView, int color) {
        PorterDuff.Mode filter = PorterDuff.Mode.SRC_ATOP;
        Drawable drawable = imgView.getDrawable();
        drawable.setColorFilter(color, filter);
        imgView.setImageDrawable(drawable);
    }

    /**
     * Picker ranges are refreshed first, so the overlay opens on the calendar's visible month with
     * bounds that fit.
     */
    public void showPickerDialog() {
        updatePickerRanges();
        pickerLayout.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * The button is disabled both visually (gray background) and through setClickable(false), so
     * taps don't reach the shared click listener.
     */
    public void switchConfirmButtonStatus(boolean enable) {
        if (enable) {
            chooseButton.setBackgroundResource(R.drawable.rounded_white_content_blue);
            chooseButton.setClickable(true);
        } else {
            chooseButton.setBackgroundResource(R.drawable.rounded_gray);
            chooseButton.setClickable(false);
        }
    }
}
