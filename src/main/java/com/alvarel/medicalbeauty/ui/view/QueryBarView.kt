/*
 * A search bar that shows either a tappable text row or an editable input, plus a city label and
 * an action button. Pressing the keyboard's search action, or calling query(), passes the text to
 * queryListener. Tapping the text row opens QueryActivity. Tapping the city label opens a bottom
 * dialog whose picker is filled from JSON stored under "city_infos". A confirmed city is saved
 * under "location_city", and loadLocalCity() reads it back, shows it and notifies
 * cityChangeListener. XML attributes set the starting mode, which optional views are visible and
 * how the action button looks.
 */
package com.alvarel.medicalbeauty.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.CityQueryType
import com.alvarel.medicalbeauty.ui.activity.query.processing.QueryActivity
import com.alvarel.medicalbeauty.ui.dialog.BottomDialog
import com.alvarel.medicalbeauty.util.JsonUtils
import com.alvarel.medicalbeauty.util.SPUtils
import kotlinx.android.synthetic.main.view_index_query_bar.view.*

/**
 * 搜索栏
 * 默认是显示文本而不是输入, 可以通过 setInputEnable() 方法切换到输入模式
 */
class QueryBarView(context: Context, mAttr: AttributeSet) : LinearLayout(context, mAttr) {
    // Nullable; when it is unset, searches are read but go nowhere. Also called from query().
    var queryListener: OnQueryListener? = null
    var cityChangeListener: OnCityChangeListener? = null

    init {
        // Inflation has to come first, because the synthetic view accessors used below resolve
        // children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_index_query_bar, this)

        // 输入框的搜索
        query_edit_text.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query = query_edit_text.text.toString()
                queryListener?.onQuery(query)
                // Returning true consumes the search action; every other IME action returns false
                // so the default handling still runs.
                true
            } else false
        }

        // 点击选择城市
        location_view.setOnClickListener {
            val result = SPUtils.getString("city_infos")
            // If no city list has been stored, null or blank, the picker has nothing to show, so
            // the click is ignored.
            if (result.isNullOrBlank()) {
                // 没有城市信息, 不处理
                return@setOnClickListener
            }

            // 弹出选择城市的对话框
            val selectCityDialog = BottomDialog(context)
            selectCityDialog.setHeight(context.resources.getDimensionPixelOffset(R.dimen.dp_245))
            val picker = ChooseCityPicker(context, null)
            selectCityDialog.setContentView(picker, 1.0f)
            picker.onBtnClickListener = object : ChooseCityPicker.OnBtnClickListener {
                override fun onOKClick(city: String) {
                    selectCityDialog.dismiss()
                    // A blank choice only closes the dialog and leaves the stored city unchanged.
                    if (city.isBlank()) {
                        return
                    }
                    // This must be saved before loadLocalCity(), which reads the city back from
                    // SPUtils rather than taking the argument.
                    SPUtils.putValue("location_city", city)
                    loadLocalCity()
                }

                override fun onCancelClick() {
                    selectCityDialog.dismiss()
                }
            }
            // The stored JSON is parsed into a CityQueryType and loaded into the picker before the
            // dialog is shown.
            val cityBean = JsonUtils.getInstance(result, CityQueryType::class.java)
            picker.addDatas(cityBean)
            selectCityDialog.show()
        }

        //点击搜索关键字直接跳转
        query_text_view.setOnClickListener {
            // The cast requires this view's context to be an Activity.
            val intent = Intent(context as Activity, QueryActivity::class.java)
            // In text mode the input is hidden, so this sends whatever was last set through
            // query() or typed while input was enabled.
            intent.putExtra("data", query_edit_text.text.toString())
            context.startActivity(intent)
        }

        // 处理 xml 定义的属性
        val typedArray: TypedArray = context.obtainStyledAttributes(mAttr, R.styleable.QueryBarView)
        setInputEnable(typedArray.getBoolean(2, false))
        location_view.visibility = if (typedArray.getBoolean(4, true)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        action_btn_personal.visibility = if (typedArray.getBoolean(3, false)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        action_btn.text = typedArray.getString(0)
        action_btn.setTextColor(typedArray.getColor(1, ContextCompat.getColor(context, R.color.color_F55623)))

        // The TypedArray is released only after every attribute has been read.
        typedArray.recycle()
    }

    // Fills the input and fires queryListener as if the user had searched; it does not switch the
    // display mode.
    fun query(query: String) {
        query_edit_text.setText(query)
        queryListener?.onQuery(query)
    }

    /**
     * 设置地区
     */
    fun setCity(city: String) {
        location_view.text = city
    }

    /**
     * 加载本地保存的地区
     */
    fun loadLocalCity() {
        // The listener receives the same stored string that is displayed, possibly null.
        location_view.text = SPUtils.getString("location_city")
        cityChangeListener?.onChange(SPUtils.getString("location_city"))
    }

    /**
     * 头像是否有未读消息
     */
    fun haveMess(boo: Boolean) {
        // true shows the unread-message drawable, false the normal one.
        action_btn_personal.setImageResource(if (boo) R.drawable.mess_news else R.drawable.mess_new_nor)
    }

    /**
     * 设置查询视图的点击监听
     */
    fun setOnQueryViewClickListener(listener: OnClickListener) {
        // Replaces the default click set in init that opens QueryActivity.
        query_text_view.setOnClickListener(listener)
    }

    /**
     * 设置取消的点击监听
     */
    fun setOnCancelClickListener(listener: OnClickListener) {
        action_btn.setOnClickListener(listener)
    }

    /**
     * 设置个人图像的点击监听
     */
    fun setOnPersonalClickListener(listener: OnClickListener) {
        action_btn_personal.setOnClickListener(listener)
    }

    /**
     * 设置输入是否可用
     */
    fun setInputEnable(inputEnable: Boolean) {
        // Exactly one of the two query views is visible at any time.
        if (inputEnable) {
            query_edit_text.visibility = VISIBLE
            query_text_view.visibility = GONE
        } else {
            query_edit_text.visibility = GONE
            query_text_view.visibility = VISIBLE
        }
    }

    interface OnQueryListener {
        fun onQuery(query: String?)
    }

    interface OnCityChangeListener {
        fun onChange(city: String)
    }
}
