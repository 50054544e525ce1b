/*
 * Shows a bottom sheet listing refund reasons and returns the tapped reason to the host activity.
 * The caller supplies the reasons as a string ArrayList under "cause" and a mode under "id" in the
 * arguments. onCreateDialog builds the window and calls initView, which reads them, fills the list
 * and picks the title. A row tap stores its text in cause and dismisses, and onDestroy passes
 * cause and the mode to the activity.
 */
package com.alvarel.medicalbeauty.module.mall.refund

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.alvarel.medicalbeauty.R

class RefundDialogFragment : DialogFragment() {

    var cause = ""
    private var myDialogFragment_Listener: MyDialogFragment_Listener? = null
    var dialog_refund_title: TextView? = null
    var dialog_refund_close: TextView? = null
    var dialog_refund_rv: RecyclerView? = null
    var list: List<String>? = null
    /**
     * The JvmName annotation makes Java callers see this setter as setId instead of setId_2;
     * initView overwrites the value from the "id" argument.
     */
    @set:JvmName("setId")
    var id_2: Int? = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(getContext(), R.style.BottomDialog)
        val contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_refund, null)
        dialog_refund_title = contentView.findViewById(R.id.dialog_refund_title)
        dialog_refund_close = contentView.findViewById(R.id.dialog_refund_close)
        dialog_refund_rv = contentView.findViewById(R.id.dialog_refund_rv)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)//设置点击外部可以dismiss
        setCancelable(true)//设置点击外部及后退按钮可以dismiss
        dialog.setContentView(contentView)
        val window = dialog.window
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT   //高度
        window.attributes = lp
        initView()
        return dialog
    }

    fun initView() {
        // This runs inside onCreateDialog, so the arguments must be set before the dialog is
        // shown. A missing bundle throws here, and getInt gives 0 when "id" is absent.
        list = arguments!!.getStringArrayList("cause")
        id_2 = arguments!!.getInt("id")
        dialog_refund_rv!!.layoutManager = LinearLayoutManager(context)
        dialog_refund_rv!!.adapter = RefundDialogFragmentAdapter()

        dialog_refund_close!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // Modes 1 and 2 share the detailed-reason title. Mode 0 and any other value show the
        // refund-reason title.
        dialog_refund_title!!.text = when (id_2) {
            0 -> "退款原因"
            1 -> "详细原因"
            2 -> "详细原因"
            else -> "退款原因"
        }
    }

    //设置Dialog显示的大小
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)

        // The width becomes the full screen width in pixels, for example 1080 on a display 1080
        // pixels wide. The height keeps the WRAP_CONTENT value set in onCreateDialog.
        dialog.window!!.setLayout(
            dm.widthPixels,
            dialog.window!!.attributes.height
        )
        //设置背景透明
        dialog.window.setBackgroundDrawable(
            ColorDrawable(
                android.graphics.Color
                    .TRANSPARENT
            )
        )
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // The context is the host activity, so the activity itself must implement the
            // listener. Otherwise the cast fails and is rethrown with a clearer message.
            myDialogFragment_Listener = context as MyDialogFragment_Listener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement" +
                    "on MyDialogFragment_Listener")
        }
    }

    inner class RefundDialogFragmentAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_dialog_refund,parent,false)
            return ViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return list!!.size
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            holder!!.itemView.findViewById<TextView>(R.id.item_df_tv).text = list!![position]
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener is not told here; it hears of the choice only when onDestroy
                    // runs after dismiss.
                    cause = list!![position]
                    dismiss()
                }
            })
        }
    }

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onDestroy() {
        // This runs however the dialog goes away: row tap, close button, outside touch or back. A
        // close without a pick reports the initial empty cause.
        myDialogFragment_Listener!!.getDataFrom_DialogFragment(cause, id_2!!)
        super.onDestroy()
    }

    interface MyDialogFragment_Listener {
        fun getDataFrom_DialogFragment(cause: String, id: Int)
    }
}
