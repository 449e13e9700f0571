/*
 * Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview).
 * A small working month view: a title row (prev arrow, title from the TitleFormatter, next
 * arrow), a row of weekday names and a 7-column grid of the days of the shown month, starting
 * from the first day of the week set through state().edit(). Days are selected by tapping them
 * (per the selection mode), days after the maximum date cannot be tapped, and every decorator
 * is applied to the day cells it matches.
 * Each day cell is a TextView whose tag is its CalendarDay (content description yyyy-MM-dd);
 * getDayView(day) returns it.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MaterialCalendarView extends LinearLayout {

    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;

    private static final int TEXT_COLOR = Color.parseColor("#222222");
    private static final int DISABLED_TEXT_COLOR = Color.parseColor("#CCCCCC");
    private static final int SELECTION_COLOR = Color.parseColor("#FFC7B3");

    private final TextView mTitle;
    private final TextView mPrev;
    private final TextView mNext;
    private final LinearLayout mWeekDays;
    private final LinearLayout mGrid;
    private final Map<CalendarDay, TextView> mDayViews = new HashMap<>();

    private final List<CalendarDay> mSelected = new ArrayList<>();
    private final List<DayViewDecorator> mDecorators = new ArrayList<>();

    private CalendarDay mCurrentMonth;
    private int mSelectionMode = SELECTION_MODE_SINGLE;
    private boolean mDynamicHeight;
    private TitleFormatter mTitleFormatter;
    private OnDateSelectedListener mDateListener;
    private OnMonthChangedListener mMonthListener;
    private State mState;

    /**
     * The library's own layout attributes, such as its selection colour or first day of the week,
     * are not read from attrs here; only what LinearLayout itself reads applies.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        mPrev = newCell(context, "<");
        mTitle = newCell(context, "");
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mNext = newCell(context, ">");
        titleRow.addView(mPrev, new LayoutParams(0, dp(44), 1f));
        titleRow.addView(mTitle, new LayoutParams(0, dp(44), 5f));
        titleRow.addView(mNext, new LayoutParams(0, dp(44), 1f));
        mPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPrevious();
            }
        });
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mWeekDays = new LinearLayout(context);
        mWeekDays.setOrientation(HORIZONTAL);
        addView(mWeekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mState = new State(new StateBuilder());
        mCurrentMonth = firstOfMonth(CalendarDay.today());
        rebuild();
    }

    // ---------------------------------------------------------------- state builder

    public State state() {
        return mState;
    }

    public class State {
        final CalendarMode calendarMode;
        final DayOfWeek firstDayOfWeek;
        final CalendarDay maxDate;

        State(StateBuilder b) {
            calendarMode = b.calendarMode;
            firstDayOfWeek = b.firstDayOfWeek;
            maxDate = b.maxDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {
        private CalendarMode calendarMode = CalendarMode.MONTHS;
        private DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        private CalendarDay maxDate;

        StateBuilder() {
        }

        StateBuilder(State state) {
            calendarMode = state.calendarMode;
            firstDayOfWeek = state.firstDayOfWeek;
            maxDate = state.maxDate;
        }

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            firstDayOfWeek = day;
            return this;
        }

        /**
         * The mode is kept, but rebuild never reads it and always draws a whole month, whereas the
         * library's WEEKS mode shows a single week.
         */
        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            calendarMode = mode;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay date) {
            maxDate = date;
            return this;
        }

        public void commit() {
            mState = new State(this);
            rebuild();
        }
    }

    // ---------------------------------------------------------------- public API

    public void setTitleFormatter(TitleFormatter formatter) {
        mTitleFormatter = formatter;
        updateTitle();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mDateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mMonthListener = listener;
    }

    public void setDynamicHeightEnabled(boolean enabled) {
        mDynamicHeight = enabled;
        rebuild();
    }

    /**
     * Only SINGLE and MULTIPLE are told apart. Any other value, such as the library's none (0) or
     * range (3), leaves the selection as it is and lets a tap select one day. The library clears
     * the selection for none and selects a span of days for range.
     */
    public void setSelectionMode(int mode) {
        mSelectionMode = mode;
        if (mode == SELECTION_MODE_SINGLE && mSelected.size() > 1) {
            CalendarDay last = mSelected.get(mSelected.size() - 1);
            mSelected.clear();
            mSelected.add(last);
        }
        invalidateDecorators();
    }

    public int getSelectionMode() {
        return mSelectionMode;
    }

    /** Shows the month of the given day. */
    public void setCurrentDate(CalendarDay day) {
        if (day != null) {
            showMonth(firstOfMonth(day));
        }
    }

    /** The first day of the shown month. */
    public CalendarDay getCurrentDate() {
        return mCurrentMonth;
    }

    /**
     * This stub's state has no minimum date, so the view can always go back a month, whereas the
     * library stops at the minimum date set through the state builder.
     */
    public void goToPrevious() {
        showMonth(CalendarDay.from(mCurrentMonth.getDate().minusMonths(1)));
    }

    public void goToNext() {
        if (canGoForward()) {
            showMonth(CalendarDay.from(mCurrentMonth.getDate().plusMonths(1)));
        }
    }

    /** Selects only this day (null clears the selection); no listener is called. */
    public void setSelectedDate(CalendarDay day) {
        mSelected.clear();
        if (day != null) {
            mSelected.add(day);
        }
        invalidateDecorators();
    }

    /** Selects or unselects one day; no listener is called. */
    public void setDateSelected(CalendarDay day, boolean selected) {
        if (day == null) {
            return;
        }
        if (selected) {
            if (mSelectionMode == SELECTION_MODE_SINGLE) {
                mSelected.clear();
            }
            if (!mSelected.contains(day)) {
                mSelected.add(day);
            }
        } else {
            mSelected.remove(day);
        }
        invalidateDecorators();
    }

    /** The day selected last, or null when none is selected. */
    public CalendarDay getSelectedDate() {
        return mSelected.isEmpty() ? null : mSelected.get(mSelected.size() - 1);
    }

    /** The selected days in date order. */
    public List<CalendarDay> getSelectedDates() {
        List<CalendarDay> dates = new ArrayList<>(mSelected);
        Collections.sort(dates, new Comparator<CalendarDay>() {
            @Override
            public int compare(CalendarDay a, CalendarDay b) {
                return a.getDate().compareTo(b.getDate());
            }
        });
        return dates;
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator != null) {
            mDecorators.add(decorator);
        }
        invalidateDecorators();
    }

    public void addDecorators(DayViewDecorator... decorators) {
        for (DayViewDecorator decorator : decorators) {
            if (decorator != null) {
                mDecorators.add(decorator);
            }
        }
        invalidateDecorators();
    }

    public void removeDecorators() {
        mDecorators.clear();
        invalidateDecorators();
    }

    /** Applies the decorators and the selection to every day cell again. */
    public void invalidateDecorators() {
        for (Map.Entry<CalendarDay, TextView> entry : mDayViews.entrySet()) {
            applyDay(entry.getValue(), entry.getKey());
        }
    }

    /** The cell of a day of the shown month, or null when that day is not shown. */
    public TextView getDayView(CalendarDay day) {
        return mDayViews.get(day);
    }

    // ---------------------------------------------------------------- drawing

    private void showMonth(CalendarDay month) {
        if (month.equals(mCurrentMonth)) {
            return;
        }
        mCurrentMonth = month;
        rebuild();
        if (mMonthListener != null) {
            mMonthListener.onMonthChanged(this, mCurrentMonth);
        }
    }

    private boolean canGoForward() {
        CalendarDay max = mState.maxDate;
        return max == null || mCurrentMonth.isBefore(firstOfMonth(max));
    }

    private void updateTitle() {
        // Without a formatter the title is the year, a dot and the unpadded month number, whereas
        // the library's default formatter writes the month name and the year.
        CharSequence title = mTitleFormatter != null ? mTitleFormatter.format(mCurrentMonth)
                : mCurrentMonth.getYear() + "." + mCurrentMonth.getMonth();
        mTitle.setText(title);
        mNext.setEnabled(canGoForward());
        mNext.setAlpha(canGoForward() ? 1f : 0.3f);
    }

    private void rebuild() {
        Context context = getContext();
        DayOfWeek first = mState.firstDayOfWeek;

        mWeekDays.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView name = newCell(context, first.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            name.setTextColor(Color.GRAY);
            mWeekDays.addView(name, new LayoutParams(0, dp(28), 1f));
        }

        mGrid.removeAllViews();
        mDayViews.clear();
        LocalDate firstDay = mCurrentMonth.getDate();
        int offset = (firstDay.getDayOfWeek().getValue() - first.getValue() + 7) % 7;
        int length = firstDay.lengthOfMonth();
        int rows = mDynamicHeight ? (offset + length + 6) / 7 : 6;
        for (int row = 0; row < rows; row++) {
            LinearLayout week = new LinearLayout(context);
            week.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                int index = row * 7 + col - offset;
                TextView cell = newCell(context, "");
                if (index >= 0 && index < length) {
                    final CalendarDay day = CalendarDay.from(firstDay.plusDays(index));
                    cell.setTag(day);
                    cell.setContentDescription(day.getDate().toString());
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDayClicked(day);
                        }
                    });
                    mDayViews.put(day, cell);
                    applyDay(cell, day);
                }
                week.addView(cell, new LayoutParams(0, dp(40), 1f));
            }
            mGrid.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        updateTitle();
    }

    private void onDayClicked(CalendarDay day) {
        TextView cell = mDayViews.get(day);
        if (cell == null || !cell.isEnabled()) {
            return;
        }
        boolean selected;
        if (mSelectionMode == SELECTION_MODE_MULTIPLE) {
            selected = !mSelected.contains(day);
            if (selected) {
                mSelected.add(day);
            } else {
                mSelected.remove(day);
            }
        } else {
            mSelected.clear();
            mSelected.add(day);
            selected = true;
        }
        invalidateDecorators();
        if (mDateListener != null) {
            mDateListener.onDateSelected(this, day, selected);
        }
    }

    private void applyDay(TextView cell, CalendarDay day) {
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : new ArrayList<>(mDecorators)) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        boolean enabled = mState.maxDate == null || !day.isAfter(mState.maxDate);
        boolean selected = mSelected.contains(day);

        SpannableString text = new SpannableString(String.valueOf(day.getDay()));
        for (Object span : facade.getSpans()) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(text);
        cell.setTextColor(enabled ? TEXT_COLOR : DISABLED_TEXT_COLOR);
        cell.setEnabled(enabled);
        cell.setSelected(selected);

        Drawable background = copy(facade.getBackgroundDrawable());
        if (selected) {
            Drawable selection = copy(facade.getSelectionDrawable());
            if (selection == null) {
                // Without a decorator's selection drawable, a fixed-colour circle marks the day;
                // the library's default takes its colour from setSelectionColor or the theme's
                // accent colour.
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTION_COLOR);
                selection = circle;
            }
            background = background == null ? selection : new LayerDrawable(new Drawable[]{background, selection});
        }
        cell.setBackground(background);
    }

    private static Drawable copy(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }

    private static CalendarDay firstOfMonth(CalendarDay day) {
        return CalendarDay.from(day.getDate().withDayOfMonth(1));
    }

    private TextView newCell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cell.setTextColor(TEXT_COLOR);
        cell.setText(text);
        return cell;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
