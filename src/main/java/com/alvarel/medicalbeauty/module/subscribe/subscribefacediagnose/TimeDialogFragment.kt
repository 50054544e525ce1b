/*
 * Lets the user pick a slot for the dash-separated date in the "date" argument and reports the
 * chosen text to the host activity. onCreateDialog fills the date labels and builds a bottom,
 * non-cancelable window. initView then wires cancel and confirm, and initListener configures the
 * MyRadioGroup and keeps the checked button's text in time. The host must implement
 * TimeDialogListener, and onDestroy hands it time, which the close icon and cancel reset to "".
 * When the host is SubscribeDetailsActivity, confirm also rejects a slot equal to that activity's
 * subscribeTime.
 */
package com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose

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
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import com.cyvemex.silolib.util.assist.DateUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module.subscribe.mysubscribe.SubscribeDetailsActivity
import com.alvarel.medicalbeauty.receiver.MyRadioGroup

/**
 * 面诊预约-时间选择
 */
class TimeDialogFragment : DialogFragment() {

    /**
     * Read from arguments in onCreateDialog. Later code takes the part after the second dash as
     * the day and uses substring(5) to drop the year, which presumes a four-digit year.
     */
    var date = ""
    /**
     * Holds the text of the checked radio button, or "" when nothing was picked or the dialog was
     * closed or cancelled; onDestroy reports this value.
     */
    private var time = ""

    private var confirm: TextView? = null
    private var cancel: TextView? = null

    private var timeRadioGroup: MyRadioGroup? = null
    private var timeAMTv: TextView? = null
    private var timeDialogListener: TimeDialogListener? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //这里是设置dialg的展示样式为底部弹出
        val dialog = Dialog(context, R.style.BottomDialog)
        //加载dialog布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)

        view.findViewById<ImageView>(R.id.dialog_time_close_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing via the icon clears the pick, so the listener receives "" in onDestroy.
                time = ""
                dismiss()
            }
        })

        //初始化控件
        confirm = view.findViewById(R.id.dialog_time_confirm)
        cancel = view.findViewById(R.id.dialog_time_cancel)
        timeRadioGroup = view.findViewById(R.id.time_group)
        timeAMTv = view.findViewById(R.id.radioButton_AM_tv)



        date = arguments?.getString("date") ?: ""
        // With no date, the dialog is returned before its labels, window layout and click handlers
        // are set up.
        if (date.isEmpty()) return dialog


        (view.findViewById<View>(R.id.dialog_time_month_tv) as TextView).text = date.split("-")[2]
        (view.findViewById<View>(R.id.date) as TextView).text = date.replaceFirst("-", "年").replace("-", "月") + "日"


        //去掉dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置为点击Dialog外部不消失
        dialog.setCanceledOnTouchOutside(false)

        isCancelable = false
        //设置dialog的位置和大小
        dialog.setContentView(view)
        //得到Dailog的window
        val window = dialog.window
        //得到window里的参数
        val lp = window.attributes
        //Dialog位置
        lp.gravity = Gravity.BOTTOM
        //设置Dialog宽度
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置Dialog高度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window.attributes = lp

        initView()
        initListener()
        return dialog
    }

    private fun initListener() {
        // Both flags are false when their keys are missing. arguments is non-null here because an
        // empty date already returned early in onCreateDialog.
        val isAM: Boolean = arguments!!.getBoolean("MB_IS_AM")
        val isPM: Boolean = arguments!!.getBoolean("MB_IS_PM")
        // The group receives whether date is today, checked through the DateUtil.mbDate2Timestamp
        // conversion, together with the two flags.
        timeRadioGroup?.setAM_PM_enable(DateUtil.isToday(DateUtil.mbDate2Timestamp(date)), isAM, isPM)
        timeRadioGroup?.setOnCheckedChangeListener(object : MyRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MyRadioGroup, checkedId: Int, nowAMPM: RadioButton?, beforeAMPM: RadioButton?) {

                beforeAMPM?.setTextColor(resources.getColor(R.color.mb_color_21C7B9))
                nowAMPM!!.setTextColor(resources.getColor(R.color.white))

                time = nowAMPM?.text!!.toString()

                // substring(5) drops the year and its dash, so the confirm label reads month-day,
                // the slot text and 面诊.
                confirm?.let { it.text = "确认" + date.substring(5) + " " + time + "面诊" }

            }
        })

    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        //设置dialog窗口大小，宽为屏幕宽度
        dialog.window!!.setLayout(dm.widthPixels, dialog.window!!.attributes.height)
        // 一定要设置Background，如果不设置，window属性设置无效
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }


    /**
     * 确认，取消按钮点击事件
     */
    private fun initView() {
        cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel steps back: it clears the pick and reopens the host's date dialog with
                // that host's mDateData.
                time = ""

                dismiss()
                if (activity is SubscribeFaceDiagnoseActivity) {
                    val subscribeFaceDiagnoseActivity = activity as SubscribeFaceDiagnoseActivity
                    subscribeFaceDiagnoseActivity.showDateDialog(subscribeFaceDiagnoseActivity.mDateData)
                } else if (activity is SubscribeDetailsActivity) {
                    val subscribeDetailsActivity = activity as SubscribeDetailsActivity
                    subscribeDetailsActivity.showDateDialog(subscribeDetailsActivity.mDateData!!)
                }

            }
        })

        confirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (TextUtils.isEmpty(time)) {
                    Toast.makeText(activity!!, "请选择时间", Toast.LENGTH_SHORT).show()
                    return
                }

                if (activity is SubscribeDetailsActivity) {
                    val subscribeDetailsActivity = activity as SubscribeDetailsActivity
                    var date_yy_MM_dd: String = date
                    // Dates shorter than ten characters get a one-digit month or day zero-padded,
                    // so -3-5 becomes -03-05, matching yyyy-MM-dd.
                    if (date.length < 10) {
                        val split = date.split("-")
                        var timeArray: String = split[0]
                        if (split.size == 3) {
                            timeArray += if (split[1].length == 1) "-0" + split[1] else ("-" + split[1])
                            timeArray += if (split[2].length == 1) "-0" + split[2] else ("-" + split[2])
                        }
                        date_yy_MM_dd = timeArray
                    }

                    // The slot text is expected as HH:mm, since only ":00" is appended to form
                    // yyyy-MM-dd HH:mm:ss.
                    val dateYyyyMMddHHmmssToTimeStamp = date_yy_MM_dd + " " + time + ":00"
                    try {
                        val data = DateUtil.date_yyyyMMdd_HHmmss_ToTimeStamp(dateYyyyMMddHHmmssToTimeStamp)
                        val time = data.toLongOrNull()
                        val subscribeTime = subscribeDetailsActivity.subscribeTime.toLongOrNull()
                        // A match with the existing subscribeTime keeps the dialog open and shows
                        // a role-dependent toast; a value that cannot be parsed skips the check.
                        if (time != null
                                && subscribeTime != null
                                && time == subscribeTime) {
                            Toast.makeText(activity, if (subscribeDetailsActivity.isUserRole()) "不能与医生建议的预约时间相同" else "不能与求美者的预约时间相同", Toast.LENGTH_SHORT).show()
                            return
                        }
                    } catch (e: Exception) {
                        // A parsing failure is only logged, and the dialog still dismisses below.
                        e.printStackTrace()
                    }

                }
                dismiss()
            }
        })
    }


    @Throws(ClassCastException::class)
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // The host context must implement TimeDialogListener; otherwise attaching fails with a
            // ClassCastException naming the activity.
            timeDialogListener = context as TimeDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implementon TimeDialogListener")
        }

    }

    override fun onDestroy() {
        // Reporting here reaches the host on every way the dialog ends, with "" after close or
        // cancel. The !! assertion relies on onAttach having succeeded.
        timeDialogListener!!.getTimeDialogListener(time)
        super.onDestroy()

    }

    interface TimeDialogListener {
        fun getTimeDialogListener(time: String)
    }
}
