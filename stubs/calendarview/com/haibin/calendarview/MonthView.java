// Stand-in for haibin CalendarView's MonthView (com.haibin.calendarview), which no registry serves. Draws
// the month its CalendarView shows as six weeks of seven day cells (Sunday first), through the subclass's
// onDrawSelected/onDrawScheme/onDrawText, and selects the day cell a tap lands on, unless the intercept
// listener intercepts it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class MonthView extends View {

    protected Paint mCurMonthTextPaint = textPaint(Color.BLACK);
    protected Paint mOtherMonthTextPaint = textPaint(Color.LTGRAY);
    protected Paint mCurMonthLunarTextPaint = textPaint(Color.GRAY);
    protected Paint mCurDayTextPaint = textPaint(Color.RED);
    protected Paint mCurDayLunarTextPaint = textPaint(Color.RED);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView calendarView;

    public MonthView(Context context) {
        super(context);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        return paint;
    }

    protected void onPreviewHook() {
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether the intercept listener stops this day from being selected. */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return calendarView != null && calendarView.interceptListener != null
                && calendarView.interceptListener.onCalendarIntercept(calendar);
    }

    /** The day of cell index (0 to 41) of the month on display. */
    private Calendar cell(int index) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendarView.shownYear, calendarView.shownMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, index - (c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        int year = c.get(java.util.Calendar.YEAR);
        int month = c.get(java.util.Calendar.MONTH) + 1;
        int day = c.get(java.util.Calendar.DAY_OF_MONTH);
        return new Calendar(year, month, day, month == calendarView.shownMonth,
                year == calendarView.getCurYear() && month == calendarView.getCurMonth() && day == calendarView.curDay);
    }

    private void measureItems() {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        mItemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 6;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null) return;
        measureItems();
        onPreviewHook();
        for (int i = 0; i < 42; i++) {
            Calendar calendar = cell(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = getPaddingTop() + (i / 7) * mItemHeight;
            boolean isSelected = calendar.sameDay(calendarView.selected);
            // cell builds a new Calendar for each draw, and nothing here sets its scheme, so
            // hasScheme is always false and onDrawScheme is never reached; the library fills
            // schemes from the map given to setSchemeDate.
            boolean hasScheme = calendar.getScheme() != null && !calendar.getScheme().isEmpty();
            if (isSelected) onDrawSelected(canvas, calendar, x, y, hasScheme);
            if (hasScheme) onDrawScheme(canvas, calendar, x, y);
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (calendarView == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            measureItems();
            if (mItemWidth <= 0 || mItemHeight <= 0) return true;
            int column = Math.min(6, Math.max(0, (int) (event.getX() - getPaddingLeft()) / mItemWidth));
            int row = Math.min(5, Math.max(0, (int) (event.getY() - getPaddingTop()) / mItemHeight));
            Calendar calendar = cell(row * 7 + column);
            if (onCalendarIntercept(calendar)) {
                calendarView.interceptListener.onCalendarInterceptClick(calendar, true);
            } else {
                calendarView.selected = calendar;
                if (calendarView.selectListener != null) calendarView.selectListener.onCalendarSelect(calendar, true);
                invalidate();
            }
            performClick();
        }
        return true;
    }
}
