/*
 * Shows a bottom dialog where the user picks up to three project categories from a list fetched
 * from the server, and returns the choice to the hosting activity. Each parent category is a title
 * row holding a three-column grid of child items, and tapping a child toggles it while keeping the
 * comma-terminated strings project and categoryIds and the counter count in step. The "project"
 * and "categoryIds" arguments must be set before the dialog is created, since initView reads them
 * with !!. Confirming calls the ProjectDialogListener taken from the context in onAttach.
 */
package com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.MallCategoryBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.util.CacheManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProjectDialogFragment : DialogFragment() {

    private var titleRv: RecyclerView? = null
    private var titleTv: TextView? = null
    private var cancel: TextView? = null //取消按钮
    private var btn: Button? = null //选完后的确定按钮
    var project : String = "" //传入的智能肤诊项目
    var categoryIds : String = ""//传入的项目分类ids
    /**
     * Names from the incoming project string, read only when a grid item is bound, to mark it as
     * already selected.
     */
    private var splits: List<String>? = null
    private var categoryIdList: List<String>? = null
    //往主页面传值的接口
    private var projectDialogListener: ProjectDialogListener? = null

    //选择的项目数量
    var count = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = Dialog(context, R.style.BottomDialog)
        var inflate = LayoutInflater.from(context).inflate(R.layout.dialog_project, null)
        titleRv = inflate.findViewById<RecyclerView>(R.id.dialog_project_rv)
        titleTv = inflate.findViewById<TextView>(R.id.dialog_project_title)
        cancel = inflate.findViewById<TextView>(R.id.dialog_project_cancel)
        btn = inflate.findViewById<Button>(R.id.dialog_project_btn)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        isCancelable = true
        dialog.setContentView(inflate)
        val dialogWindow: Window = dialog.window
        val lp: WindowManager.LayoutParams? = dialogWindow.attributes
        // Anchors the dialog to the bottom of the screen at full width, with its height following
        // the content.
        lp!!.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
        initView()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        // Sets the window width to the display width in pixels and keeps the current height. The
        // transparent background lets the layout's own background show instead of the default
        // dialog frame.
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        dialog!!.window!!.setLayout(metrics.widthPixels , dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        cancel!!.setOnClickListener {
            dismiss()
        }
        btn!!.setOnClickListener {
            // An empty project string means nothing is selected, so the host is not called and the
            // dialog stays open.
            if (TextUtils.isEmpty(project)) {
                Toast.makeText(context, "您还没有选择项目", Toast.LENGTH_SHORT).show()
            } else {
                projectDialogListener!!.getProjectDialogListener(project, categoryIds)
                dismiss()
            }
        }
        // Both arguments must be present, because the !! throws if either is missing.
        project = arguments!!.getString("project")!!
        categoryIds = arguments!!.getString("categoryIds")!!
        titleTv!!.text = if (TextUtils.isEmpty(project)) "选择项目" else "更改项目"
        btn!!.text = if (TextUtils.isEmpty(project)) "确认选择" else "确认更改"
        titleRv!!.layoutManager = LinearLayoutManager(context)
        splits = project.split(",")
        categoryIdList = categoryIds.split(",")
        // Entries end with a comma, so splitting leaves one empty trailing element. For "A,B," the
        // split gives ["A","B",""], so count is 2. For "" it gives [""], so count is 0.
        count = splits!!.size - 1
        titleRv!!.isFocusableInTouchMode = false
        titleRv!!.isNestedScrollingEnabled = false
        // Posts with the cached token and an empty body, then delivers the result on the main
        // thread. The failure callback is empty, so on error the list gets no adapter.
        RetrofitManager.getInstance().retrofitService.post(CacheManager.getInstance().token, "ym-product/category/list-spread", mapOf())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val parseObject = it as JSONObject
                    var bean = parseObject.toJavaObject(MallCategoryBean::class.java)
                    titleRv!!.adapter = HeaderNumberedAdapter(bean.result!!)
                }, {

                })
    }

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0,
     * which becomes 28.
     */
    fun dp2px(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // The hosting context must implement ProjectDialogListener. Otherwise the cast fails
            // and is rethrown as a ClassCastException naming the activity.
            projectDialogListener  =  context as ProjectDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString()+ " must implementon ProjectDialogListener")
        }
    }

    /**
     * Binds one title row per parent category, each with its own nested grid of that category's
     * children.
     */
    inner class HeaderNumberedAdapter(var list: List<MallCategoryBean.ResultBean>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_project_rv_title, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            holder?.itemView!!.apply {
                findViewById<TextView>(R.id.item_dp_tv_title_tv).text =list[position].cateName
                findViewById<RecyclerView>(R.id.item_dp_tv_rv).layoutManager = GridLayoutManager(context, 3)
                // A new GridAdapter is built on every bind, and child must be non-null.
                findViewById<RecyclerView>(R.id.item_dp_tv_rv).adapter = GridAdapter(list[position].child!!)
                findViewById<RecyclerView>(R.id.item_dp_tv_rv).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.item_dp_tv_rv).isFocusableInTouchMode = false
                findViewById<RecyclerView>(R.id.item_dp_tv_rv).isNestedScrollingEnabled = false
            }
        }

        /**
         * Binds the child categories of one parent. Its click handlers edit the fragment's
         * project, categoryIds and count directly, so selections from every grid share the same
         * limit.
         */
        inner class GridAdapter(var list: List<MallCategoryBean.ResultBean.ChildBeanX>) : RecyclerView.Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
                return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_project_tv, parent, false))
            }

            override fun getItemCount(): Int {
                return list.size
            }

            override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
                holder?.itemView!!.apply {
                    findViewById<TextView>(R.id.item_dialog_dp_tv).text =list[position].cateName
                    // Preselects an item whose name matches an entry passed in, comparing the
                    // whole name.
                    if (splits!!.contains(findViewById<TextView>(R.id.item_dialog_dp_tv).text.toString())){
                        findViewById<TextView>(R.id.item_dialog_dp_tv).isSelected = true
                    }

                }
                // Deselecting removes the name plus comma and the id plus comma from the two
                // strings. For project "A,B,", deselecting A leaves "B,".
                holder!!.itemView.setOnClickListener {
                    if (holder.itemView.findViewById<TextView>(R.id.item_dialog_dp_tv).isSelected){
                        holder.itemView.findViewById<TextView>(R.id.item_dialog_dp_tv).isSelected = false
                        count -= 1
                        project = project.replace(holder.itemView.findViewById<TextView>(R.id.item_dialog_dp_tv).text.toString() + ",", "")
                        categoryIds = categoryIds.replace(list[position].id + ",", "")
                    }else{
                        // Selection is capped at three. When count is already 3, the tap only
                        // shows a toast and no state changes.
                        if (count < 3) {
                            holder.itemView.findViewById<TextView>(R.id.item_dialog_dp_tv).isSelected = true
                            count += 1
                            // Appends in the same trailing-comma form the initial split expects,
                            // so "B," becomes "B,C,".
                            project += "${holder.itemView.findViewById<TextView>(R.id.item_dialog_dp_tv).text},"
                            categoryIds += list[position].id+","
                        }else{
                            Toast.makeText(it.context,"最多选择三项",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

        }

    }

    /**
     * Holds no view references, so the adapters look up views by id on each bind.
     */
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * 返回选择的项目
     */
    interface ProjectDialogListener{
        /**
         * Receives the comma-terminated names and ids when the confirm button is pressed with a
         * non-empty selection.
         */
        fun getProjectDialogListener(project: String, categoryIds: String)
    }

}
