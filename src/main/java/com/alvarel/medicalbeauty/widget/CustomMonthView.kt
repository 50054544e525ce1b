/*
 * Draws each day cell of a month calendar as a day number above a line of scheme text, with all
 * drawing done in onDrawText. Colors and sizes come from getDayPaint and getSchemePaint, which
 * change the paints inherited from MonthView just before each drawText. Because those paints are
 * shared, each one must be used before the next getter call. While DateSelectHelper.haveSelect is
 * false, today's cell gets the filled circle and the select color; after that only the selected
 * cell does. Intercepted dates and rest days use the rest color.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.cyvemex.silolib.util.Logger

import kotlin.math.min

class CustomMonthView(context: Context) : MonthView(context) {

    /**
     * Text color for the selected cell, and for today while nothing is selected.
     */
    private val mSelectTextColor = -0x1
    /**
     * Used for intercepted dates and rest days by both paint getters.
     */
    private val mRestColor = Color.parseColor("#e1e1e1")
    /**
     * Used for ordinary current-month dates that are neither selected nor rest days.
     */
    private val mHasTimeColor = Color.parseColor("#21C7B9")
    private val mSelectCircleRadius: Int
    private val mSelectCirclePaint: Paint
    private var mRadius: Int = 0


    private val mTextPaint = Paint()
    private val mSolarTermTextPaint = Paint()         // 绘制24节气的画笔
    private val mPointPaint = Paint()                 // 绘制标记点的画笔
    private val mCurrentDayPaint = Paint()            // 绘制当前日的画笔
    private val mSchemeBasicPaint = Paint()          // 绘制标记圆形背景的画笔


    private val mCircleRadius: Float
    private val mPadding: Int
    private val mPointRadius: Float

    private val mSchemeBaseLine: Float
    init {
        mSelectCirclePaint = Paint()
        mSelectCirclePaint.color = Color.parseColor("#21C7B9")
        mSelectCirclePaint.style = Paint.Style.FILL
        mSelectCirclePaint.isAntiAlias = true
        // Radius of the highlight circle; for example 25 dp at density 2.0 gives 50 px.
        mSelectCircleRadius = dipToPx(context, 25f)

        mTextPaint.textSize = dipToPx(context, 8f).toFloat()
        mTextPaint.color = -0x1
        mTextPaint.isAntiAlias = true
        mTextPaint.isFakeBoldText = true
        mSolarTermTextPaint.color = -0xb76201
        mSolarTermTextPaint.isAntiAlias = true
        mSolarTermTextPaint.textAlign = Paint.Align.CENTER

        mSchemeBasicPaint.isAntiAlias = true
        mSchemeBasicPaint.style = Paint.Style.FILL
        mSchemeBasicPaint.textAlign = Paint.Align.CENTER
        mSchemeBasicPaint.isFakeBoldText = true
        mSchemeBasicPaint.color = -0x1

        mCurrentDayPaint.isAntiAlias = true
        mCurrentDayPaint.style = Paint.Style.FILL
        mCurrentDayPaint.color = -0x21c7b9

        mPointPaint.isAntiAlias = true
        mPointPaint.style = Paint.Style.FILL
        mPointPaint.textAlign = Paint.Align.CENTER
        mPointPaint.color = -0x10000

        mCircleRadius = dipToPx(context, 24f).toFloat()
        mPadding = dipToPx(context, 3f)
        mPointRadius = dipToPx(context, 2f).toFloat()


        val metrics = mSchemeBasicPaint.fontMetrics
        mSchemeBaseLine =
            mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(context, 1f).toFloat()


        // BlurMaskFilter is not drawn under hardware acceleration, so the view uses a software
        // layer before the blur filters are set on the selected and scheme paints. The second call
        // replaces the layer paint given by the first.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint)
        mSelectedPaint.maskFilter = BlurMaskFilter(28F, BlurMaskFilter.Blur.SOLID)
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint)
        mSchemeBasicPaint.maskFilter = BlurMaskFilter(28F, BlurMaskFilter.Blur.SOLID)
    }

    /**
     * MonthView runs this before drawing, so the solar term paint takes the lunar text size
     * already set on the inherited paint.
     */
    override fun onPreviewHook() {
        mSelectTextPaint.color = 0xfff
        mSelectedPaint.color = 0x21C7B9
        mSolarTermTextPaint.textSize = mCurMonthLunarTextPaint.textSize
        mRadius = min(mItemWidth, mItemHeight) / 11 * 5
    }

    /**
     * Draws nothing; the selected look is produced in onDrawText from its isSelected argument.
     */
    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        Logger.i("customView---onDrawSelected")
        return true
    }

    /**
     * Draws nothing; the scheme text is drawn by onDrawText.
     */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        Logger.i("customView---onDrawScheme")
    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        // cx and cy give the cell center. top lifts the day number a sixth of the cell height
        // above y, and the scheme line sits a fifth below. For a 120 px cell at y 0, the day
        // baseline is -20 + mTextBaseLine and the scheme baseline is 24 + mTextBaseLine, 44 px
        // apart.
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        val top = y - mItemHeight / 6

        //是否未被拦截
        val canPre = !onCalendarIntercept(calendar)

        //是否添加背景
        if (!isSelected && (DateSelectHelper.haveSelect || isSelected || !calendar.isCurrentDay())) {
            // Effective condition: the cell is not selected, and either some date has been
            // selected or the cell is not today. Both text lines are drawn with no circle.
            canvas.drawText(
                if (calendar.isCurrentDay()) "今" else calendar.day.toString(),
                cx.toFloat(),
                top + mTextBaseLine,
                getDayPaint(calendar, isSelected, canPre)
            )

            //绘制档期
            canvas.drawText(
                calendar.scheme ?: "",
                cx.toFloat(),
                y + mTextBaseLine + mItemHeight / 5,
                getSchemePaint(calendar, isSelected, canPre)
            )
        } else {
            // Reached for a selected cell, or for today while haveSelect is false. For example,
            // today with nothing selected yet takes this path and can get the circle.
            Logger.i("customView---onDrawText---select")

            if (canPre) {
                if (calendar.isCurrentMonth()) {
                    // The circle is drawn only for dates that are not intercepted and lie in the
                    // shown month. A selected adjacent-month day therefore gets text only.
                    canvas.drawCircle(cx.toFloat(), cy.toFloat(), mSelectCircleRadius.toFloat(), mSelectCirclePaint)
                }
            }

            //绘制日期
            canvas.drawText(
                if (calendar.isCurrentDay()) "今" else calendar.day.toString(),
                cx.toFloat(), top + mTextBaseLine, getDayPaint(calendar, isSelected, canPre)
            )

            //绘制档期
            canvas.drawText(
                calendar.scheme ?: "",
                cx.toFloat(),
                y + mTextBaseLine + mItemHeight / 5,
                getSchemePaint(calendar, isSelected, canPre)
            )
        }
    }

    /**
     * 是否休息日
     *
     * @param calendar 日历
     * @return 是否休息
     */
    fun isRestDay(calendar: Calendar): Boolean {
        // A null scheme counts as not resting; only a scheme exactly equal to 休息 marks a rest day.
        return calendar.scheme?.equals("休息") ?: false
    }


    /**
     * 获取日期画笔
     *
     * @param calendar 日历
     * @param hasSelected 是否已选中,true为是
     */
    private fun getDayPaint(calendar: Calendar, hasSelected: Boolean, canPre: Boolean): Paint {
        // Chooses one of the inherited paints and overwrites its color on each call. The checks
        // run in order: intercepted, then rest day, then selection state. The adjacent-month paint
        // keeps the color MonthView gave it; only its size is set here.
        val targetPaint: Paint
        if (calendar.isCurrentDay() && calendar.isCurrentMonth()) {
            targetPaint = mCurDayTextPaint
            if (!canPre) {
                targetPaint.color = mRestColor
            } else if (isRestDay(calendar)) {
                targetPaint.color = mRestColor
            } else if (hasSelected || !(DateSelectHelper.haveSelect || hasSelected || !calendar.isCurrentDay())) {
                targetPaint.color = mSelectTextColor
            } else {
                targetPaint.color = mHasTimeColor
            }
        } else {
            if (calendar.isCurrentMonth()) {
                targetPaint = mCurMonthTextPaint
                if (!canPre) {
                    targetPaint.color = mRestColor
                } else if (isRestDay(calendar)) {
                    targetPaint.color = mRestColor
                } else if (hasSelected) {
                    targetPaint.color = mSelectTextColor
                } else {
                    targetPaint.color = mHasTimeColor
                }
                // Reset to 14 dp on every call because getSchemePaint shrinks this same paint to
                // 11 dp. The day text must therefore be drawn before the scheme paint is fetched.
                targetPaint.textSize = dipToPx(context, 14f).toFloat()
            } else {
                targetPaint = mOtherMonthTextPaint
                targetPaint.textSize = dipToPx(context, 14f).toFloat()
            }
        }

        return targetPaint
    }

    /**
     * 获取档期画笔
     *
     * @param calendar 日历
     * @param hasSelected 是否已选中,true为是
     */
    private fun getSchemePaint(calendar: Calendar, hasSelected: Boolean, canPre: Boolean): Paint {
        val targetPaint: Paint
        if (calendar.isCurrentDay() && calendar.isCurrentMonth()) {
            targetPaint = mCurDayLunarTextPaint
            if (!canPre) {
                targetPaint.color = mRestColor
            } else if (isRestDay(calendar)) {
                targetPaint.color = mRestColor
            } else if (!hasSelected && (DateSelectHelper.haveSelect || hasSelected || !calendar.isCurrentDay())) {
                targetPaint.color = mHasTimeColor
            } else {
                targetPaint.color = mSelectTextColor
            }
        } else {
            if (calendar.isCurrentMonth()) {
                // Same paint object as the current-month day text. Setting it to 11 dp here works
                // only because onDrawText draws the day number first.
                targetPaint = mCurMonthTextPaint
                if (!canPre) {
                    targetPaint.color = mRestColor
                } else if (isRestDay(calendar)) {
                    targetPaint.color = mRestColor
                } else if (hasSelected) {
                    targetPaint.color = mSelectTextColor
                } else {
                    targetPaint.color = mHasTimeColor
                }
                targetPaint.textSize = dipToPx(context, 11f).toFloat()
            } else {
                targetPaint = mOtherMonthTextPaint
                targetPaint.textSize = dipToPx(context, 11f).toFloat()
            }
        }


        return targetPaint
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素)
     */
    private fun dipToPx(context: Context, dpValue: Float): Int {
        // Rounds to the nearest pixel: 14 dp at density 2.75 gives 38.5 + 0.5 = 39.0, which
        // becomes 39 px.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }


    /**
     * A process-wide flag shared by every CustomMonthView and read on each draw. When it is true,
     * today loses its automatic highlight and only the selected cell gets the circle. A change
     * shows only after the view redraws.
     */
    object DateSelectHelper {
        var haveSelect = false
    }
}
