/*
 * Shows a doctor's work schedule as a bottom-sheet month calendar, lets the user pick a day, and
 * reports that choice to the host activity when the fragment is destroyed. The schedule first
 * comes from a serialized list in the arguments; dispatchNetData can replace it later and refresh
 * the calendar. When the visible month changes, the host activity is asked to fetch data from the
 * first day of that month. The calendar calls onCalendarIntercept for each day to label it and to
 * decide whether it can be tapped, and onCalendarSelect stores the chosen date and its morning and
 * afternoon availability in fields that onDestroy later reads.
 */
package com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.cyvemex.silolib.util.Logger
import com.cyvemex.silolib.util.assist.DateUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.ResponseFaceToFace_DoctorDateListBean
import com.alvarel.medicalbeauty.module.subscribe.mysubscribe.SubscribeDetailsActivity
import com.alvarel.medicalbeauty.util.CommonUtils
import com.alvarel.medicalbeauty.widget.CustomMonthView

class DateDialogFragment : DialogFragment(), CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener {
    /**
     * Only days in the displayed month change state. If one entry has both halves, both flags are
     * set; otherwise each half is checked on its own, so morning work in one entry and afternoon
     * work in another still sets both flags. The date is not zero-padded: day 5 of month 3 gives
     * "year-3-5".
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        Logger.i("calendar---onCalendarSelect---isClick = $isClick")
        if (calendar!!.isCurrentMonth) {
            if (isDayAllHasTime(calendar)) {
                isAM = true
                isPM = true
            } else {
                isAM = isDayAMHasTime(calendar)
                isPM = isDayPMHasTime(calendar)
            }
            date = "${calendar.year}-${calendar.month}-${calendar.day}"
            // Setting this shared flag stops onCalendarIntercept from filling in today's date on
            // later redraws.
            CustomMonthView.DateSelectHelper.haveSelect = true
        }
    }


    private var calendarView: CalendarView? = null
    private var ivPreMonth: ImageView? = null
    private var ivNextMonth: ImageView? = null
    private var dialogDateMonth: TextView? = null
    private var dialogDateMonth1: TextView? = null
    /**
     * Stays empty until a day is chosen or today is filled in. An empty string is also what the
     * listener receives when the user closes the dialog without confirming.
     */
    private var date = ""
    private var isAM = false
    private var isPM = false
    private var dateList: List<ResponseFaceToFace_DoctorDateListBean>? = null
    private var dateDialogListener: DateDialogListener? = null
    private var next_btn: Button? = null
    private var close_dialog: ImageView? = null
    /**
     * Only the next button sets this to true. onDestroy uses it to decide whether to report the
     * date.
     */
    private var isNextStepOperation = false

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The flag is static on CustomMonthView.DateSelectHelper and outlives this dialog. Without
        // this reset, a selection made in an earlier dialog would stop today from being filled in.
        CustomMonthView.DateSelectHelper.haveSelect = false
        val dialog = Dialog(context, R.style.BottomDialog)
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.dialog_date, null)

        calendarView = contentView.findViewById(R.id.calendarView)
        dialogDateMonth = contentView.findViewById(R.id.dialog_date_month)
        dialogDateMonth1 = contentView.findViewById(R.id.dialog_date_month1)
        next_btn = contentView.findViewById(R.id.fragment_Date_Dialog_Next)
        close_dialog = contentView.findViewById(R.id.close_dialog)
        ivPreMonth = contentView.findViewById(R.id.imageView_pre_month)
        ivNextMonth = contentView.findViewById(R.id.imageView_next_month)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        this.isCancelable = true
        dialog.setContentView(contentView)
        val dialogWindow = dialog.window
        val layoutParams = dialogWindow.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = layoutParams
        // initView reads the arguments and needs the views found above, so it must run after the
        // lookups.
        initView()
        initListener()
        return dialog
    }

    private fun initListener() {
        // Closing clears the confirmation flag, so onDestroy reports an empty date.
        close_dialog?.setOnClickListener {
            dismiss()
            isNextStepOperation = false
        }
        next_btn?.setOnClickListener {
            dismiss()
        }
        ivPreMonth?.setOnClickListener {
            calendarView?.scrollToPre()
        }
        ivNextMonth?.setOnClickListener {
            calendarView?.scrollToNext()
        }
        // Marks the dismissal as a confirmation, so onDestroy passes the selected date to the
        // listener.
        next_btn?.setOnClickListener {
            dismiss()
            isNextStepOperation = true
        }
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Sets the window to the full screen width in pixels on every start and keeps the height
        // from the layout params.
        dialog.window!!.setLayout(displayMetrics.widthPixels, dialog.window!!.attributes.height)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        // The arguments must contain an ArrayList under "dateList". If arguments is null, the !!
        // throws.
        dateList = arguments!!.getSerializable("dateList") as ArrayList<ResponseFaceToFace_DoctorDateListBean>
        calendarView!!.setOnCalendarSelectListener(this)
        calendarView!!.setOnMonthChangeListener(this)
        calendarView!!.setOnCalendarInterceptListener(this)
        calendarView!!.setSelectedColor(Color.RED, Color.BLACK, Color.BLACK)
        // The header shows year, then month, with the Chinese year and month characters after
        // each.
        dialogDateMonth!!.text = "${calendarView!!.curYear}年${calendarView!!.curMonth}月"
        dialogDateMonth1!!.text = "${calendarView!!.curMonth}"
    }

    /**
     * The calendar calls this when the user scrolls past its allowed range.
     */
    override fun onCalendarOutOfRange(calendar: Calendar?) {
        Logger.i("calendar---onCalendarOutOfRange---")
        Toast.makeText(context, "没有更多啦～", Toast.LENGTH_SHORT).show()
    }

    /**
     * The calendar calls this when the user taps a day that onCalendarIntercept blocked. A day
     * before CommonUtils.timeInMillis gets one message, and a rest day gets another. Any other day
     * leaves tip empty, so no toast appears.
     */
    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        Logger.i("calendar---onCalendarInterceptClick---")
        val tip = when {
            calendar!!.timeInMillis < CommonUtils.timeInMillis -> {
                "无效日期"
            }
            isDayRest(calendar) -> {
                "该日期医生不接客"
            }
            else -> {
                ""
            }
        }
        if(tip.isNotEmpty()){
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Scans the whole list and never resets to false, so any entry for the same day with both
     * morningWork and afternoonWork makes this true. Each workDate is parsed again on every call.
     */
    private fun isDayAllHasTime(calendar: Calendar): Boolean {
        var allHasTime = false
        dateList?.forEach {
            if (!it.workDate.isNullOrEmpty()) {
                val timeMillis = DateUtil.date_yyyyMMdd_ToTimeStamp(it.workDate!!)
                if (DateUtil.isSameDay(timeMillis.toLong(), calendar.timeInMillis)) {
                    if (!it.morningWork.isNullOrEmpty() && !it.afternoonWork.isNullOrEmpty()) {
                        allHasTime = true
                    }
                }
            }
        }
        return allHasTime
    }

    // A day is a rest day unless some entry for it has morning or afternoon work
    private fun isDayRest(calendar: Calendar): Boolean {
        dateList?.forEach {
            if (!TextUtils.isEmpty(it.workDate)) {
                val timeMillis = DateUtil.date_yyyyMMdd_ToTimeStamp(it.workDate!!)
                if (DateUtil.isSameDay(timeMillis.toLong(), calendar.timeInMillis)) {
                    if (!TextUtils.isEmpty(it.morningWork)) {
                        return false
                    }
                    if (!TextUtils.isEmpty(it.afternoonWork)) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Returns true at the first entry for the same day that has morningWork. A null or empty list
     * gives false.
     */
    private fun isDayAMHasTime(calendar: Calendar): Boolean {
        if (dateList != null) {
            dateList!!.forEach {
                if (!it.workDate.isNullOrEmpty()) {
                    val timeMillis = DateUtil.date_yyyyMMdd_ToTimeStamp(it.workDate!!)
                    if (DateUtil.isSameDay(timeMillis.toLong(), calendar.timeInMillis)) {
                        if (!it.morningWork.isNullOrEmpty()) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Same scan as isDayAMHasTime, but it checks afternoonWork.
     */
    private fun isDayPMHasTime(calendar: Calendar): Boolean {
        if (dateList != null) {
            dateList!!.forEach {
                if (!it.workDate.isNullOrEmpty()) {
                    val timeMillis = DateUtil.date_yyyyMMdd_ToTimeStamp(it.workDate!!)
                    if (DateUtil.isSameDay(timeMillis.toLong(), calendar.timeInMillis)) {
                        if (!it.afternoonWork.isNullOrEmpty()) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns true to block a tap on this day. Before any selection, today's cell fills in date
     * and the AM/PM flags once, so confirming without tapping still reports today.
     */
    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        if (!CustomMonthView.DateSelectHelper.haveSelect && calendar!!.isCurrentDay) {
            if (date.isEmpty()) {
                if (isDayAllHasTime(calendar)) {
                    isAM = true
                    isPM = true
                } else {
                    isAM = isDayAMHasTime(calendar)
                    isPM = isDayPMHasTime(calendar)
                }
                date = "${calendar.year}-${calendar.month}-${calendar.day}"
            }
        }
        // Labels are checked in order: rest, full day, morning, afternoon. A day with no matching
        // entry is a rest day.
        calendar!!.scheme =
                when {
                    isDayRest(calendar) -> {
                        "休息"
                    }
                    isDayAllHasTime(calendar) -> {
                        "全天"
                    }
                    isDayAMHasTime(calendar) -> {
                        "上午"
                    }
                    isDayPMHasTime(calendar) -> {
                        "下午"
                    }
                    else -> {
                        "休息"
                    }
                }
        // && binds tighter than ||, so this means (current month and rest day) or earlier than
        // CommonUtils.timeInMillis. A past day in a neighbouring month is blocked, but a future
        // rest day shown from a neighbouring month is not.
        val intercept = calendar.isCurrentMonth &&
                isDayRest(calendar) ||
                calendar.timeInMillis < CommonUtils.timeInMillis
        Logger.i("calendar---onCalendarIntercept---intercept=$intercept---day=${calendar.day}")
        return intercept
    }

    override fun onMonthChange(year: Int, month: Int) {
        Logger.i("calendar---onMonthChange---year = $year, month = $month")
        dialogDateMonth!!.text = "$year 年${month}月"
        dialogDateMonth1!!.text = month.toString()

        // Pads single-digit months: 3 becomes "03" and 12 stays "12", so startTime takes the form
        // year-03-01.
        val monthIsSingle = if (month < 10) {
            "0" + month
        } else {
            month.toString()
        }

        val startTime = "$year-$monthIsSingle-01"
        // Only these two host types get the new start date; any other host triggers no fetch.
        if (activity is SubscribeFaceDiagnoseActivity) {
            (activity as SubscribeFaceDiagnoseActivity).getDate(startTime)
        } else if (activity is SubscribeDetailsActivity) {
            (activity as SubscribeDetailsActivity).changeTime(startTime)
        }
    }

    /**
     * Replaces the schedule and asks the calendar to refresh, so the day labels and tap blocking
     * use the new list.
     */
    fun dispatchNetData(netDateList: List<ResponseFaceToFace_DoctorDateListBean>) {
        Logger.i("dateFragment---接收分发数据")
        this.dateList = netDateList
        calendarView?.update()
    }

    /**
     * The host context must implement DateDialogListener; otherwise a ClassCastException naming
     * the activity is thrown.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            dateDialogListener = context as DateDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implementation DateDialogListener")
        }
    }

    override fun onDestroy() {
        // Reports once, on destroy. The date is passed only after a confirmation through the next
        // button, otherwise an empty string. isAM and isPM are passed as they stand either way.
        dateDialogListener?.getDateDialogListener(if (isNextStepOperation) date else "", isAM, isPM)
        super.onDestroy()
    }

    interface DateDialogListener {
        fun getDateDialogListener(date: String, isAM: Boolean, isPM: Boolean)
    }

}
