/*
 * Lists the device's images from MediaStore in a grid, lets the user check some, and sends the
 * checked paths to CropActivity. onCreate reads the five arguments that newInstance writes, and
 * onViewCreated queries the images and builds the adapter. The adapter reports each change of
 * selection through onChecked, which refreshes selectedList; the continue button reads that list.
 * The host activity must implement OnNotePicPage1Listener or onAttach throws.
 */
package com.alvarel.medicalbeauty.module.note

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.cyvemex.silolib.base.BaseFragment
import com.alvarel.medicalbeauty.R
import java.io.File

class WriteNotePictureFragment : BaseFragment(), NotePicAdapter.OnItemCheckedListener {
    /**
     * Stays null if the fragment has no arguments; otherwise holds the first argument, which is
     * passed to NotePicAdapter.
     */
    private var selectNum: Int? = null
    private var isAdd = false
    private var correlationObjectId: String? = ""
    private var correlationDoctorId: String? = ""
    private var isSquare=false
    //图片数据
    private var list = ArrayList<NotePicInfo>()
    private var selectedList = ArrayList<NotePicInfo>()
    private lateinit var adapter: NotePicAdapter

    private var mListener: OnNotePicPage1Listener? = null
    override fun getContentViewID(): Int {
        return R.layout.fragment_write_note_pic_vedio
    }
    private var mParam2: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectNum = it.getInt(ARG_PARAM1)
            isSquare = it.getBoolean(ARG_PARAM2)
            isAdd = it.getBoolean(ARG_PARAM3)
            correlationObjectId = it.getString(ARG_PARAM4)
            correlationDoctorId = it.getString(ARG_PARAM5)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the DATA column (file path) is requested, with no filter and the provider's default
        // sort order.
        val cursor: Cursor? = context!!.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        if (cursor != null && cursor.count > 0) {//判断是否查到图片
            while (cursor.moveToNext()) {
                val index: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val path = cursor.getString(index)
                // Rows whose file no longer exists on disk are skipped.
                if (File(path).exists()) {
                    val pictureInfo = NotePicInfo(path)
                    list.add(pictureInfo)
                }
            }
        }
        cursor?.close()
        // Reverses whatever order the provider returned.
        list.reverse()
        // The filter is a substring test, so any path containing ".gif" anywhere is left out;
        // "a.GIF" stays, and "x.gif.jpg" is dropped. The adapter gets the filtered copy, while
        // list still holds every path.
        adapter = NotePicAdapter(context!!, list.filter { !it.path.contains(".gif") },selectNum)
        adapter.listener = this
        view.findViewById<GridView>(R.id.gv_note_pic_veido).adapter=adapter

        view.findViewById<TextView>(R.id.continue_video).setOnClickListener {
            if (selectedList.size==0){
                Toast.makeText(context,"未选择图片，请重新选择",Toast.LENGTH_SHORT).show()
            }else {
                // Unlike the camera path in VideoActivity, this does not finish the activity, so
                // the user can come back and change the selection.
                startActivity(Intent(context, CropActivity::class.java).putStringArrayListExtra("images", selectedList.map { it.path } as ArrayList<String>).putExtra("isSquare", isSquare).putExtra("isAdd", isAdd).putExtra("correlationObjectId", correlationObjectId).putExtra("correlationDoctorId", correlationDoctorId))
            }
        }
        view.findViewById<ImageView>(R.id.back).setOnClickListener {
            // Closes the host directly, without the confirmation dialog that VideoActivity shows
            // for the back key.
            activity!!.finish()
        }
    }
    /**
     * 把选中的图片交给监听者
     */
    fun finishFragment() {
        //selectedList就是被选中的图片
        mListener!!.onCompleted(selectedList)
    }

    /**
     * Replaces the previous selection with a copy of the adapter's list; an empty list makes the
     * continue button show its toast.
     */
    override fun onChecked(selectedList: ArrayList<NotePicInfo>) {
        this.selectedList.clear()
        this.selectedList.addAll(selectedList)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Forces the host activity to implement the listener; VideoActivity does.
        if (context is OnNotePicPage1Listener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnNotePicPage1Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, mListener is null, so finishFragment would throw on the non-null
        // assertion.
        mListener = null
    }

    interface OnNotePicPage1Listener {
        fun onCompleted(selectedList: ArrayList<NotePicInfo>)
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"
        private const val ARG_PARAM4 = "param4"
        private const val ARG_PARAM5 = "param5"
        /**
         * param1 is stored as selectNum; every value goes into the arguments Bundle, so onCreate
         * can read it back if the fragment is recreated.
         */
        fun newInstance(param1: Int, isSquare: Boolean, isAdd: Boolean, obId: String, doId : String): WriteNotePictureFragment {
            val fragment = WriteNotePictureFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM1, param1)
            args.putBoolean(ARG_PARAM2, isSquare)
            args.putBoolean(ARG_PARAM3, isAdd)
            args.putString(ARG_PARAM4, obId)
            args.putString(ARG_PARAM5, doId)
            fragment.arguments = args
            return fragment
        }
    }
}
