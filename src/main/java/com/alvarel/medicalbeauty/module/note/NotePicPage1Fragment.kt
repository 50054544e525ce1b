/*
 * Reads image paths from the media store once the view is created, keeps those still on disk, and
 * shows them through NotePicAdapter. The adapter reports the whole chosen set through onChecked,
 * which is mirrored into selectedList. finishFragment passes that set to the activity captured in
 * onAttach, so it must be called while the fragment is attached.
 */
package com.alvarel.medicalbeauty.module.note

import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.GridView
import com.cyvemex.silolib.base.BaseFragment
import com.alvarel.medicalbeauty.R
import java.io.File

/**
 * NotePicActivity's album page: the device's pictures, newest first, up to 9 of which can be
 * chosen; finishFragment hands the chosen ones to the host, which must implement
 * OnNotePicPage1Listener.
 */
class NotePicPage1Fragment : BaseFragment(), NotePicAdapter.OnItemCheckedListener {
    /**
     * Filled once in onViewCreated and handed to the adapter, which shows this same list.
     */
    private val list = ArrayList<NotePicInfo>()
    private val selectedList = ArrayList<NotePicInfo>()
    private var mListener: OnNotePicPage1Listener? = null

    override fun getContentViewID(): Int {
        return R.layout.fragment_note_pic_page1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No sort order is given, so rows come in the provider's default order; list.reverse below
        // puts the last returned first.
        val cursor = context!!.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Media store rows can outlive their files, so missing files are skipped.
                if (File(path).exists()) {
                    list.add(NotePicInfo(path))
                }
            }
            cursor.close()
        }
        list.reverse()
        val adapter = NotePicAdapter(context!!, list)
        adapter.listener = this
        view.findViewById<GridView>(R.id.note_pic_page1_gv).adapter = adapter
    }

    fun finishFragment() {
        mListener!!.onCompleted(selectedList)
    }

    override fun onChecked(selectedList: ArrayList<NotePicInfo>) {
        this.selectedList.clear()
        // Copied, so selectedList holds the set from the latest report.
        this.selectedList.addAll(selectedList)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnNotePicPage1Listener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnNotePicPage1Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface OnNotePicPage1Listener {
        fun onCompleted(selectedList: ArrayList<NotePicInfo>)
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String): NotePicPage1Fragment {
            val fragment = NotePicPage1Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
