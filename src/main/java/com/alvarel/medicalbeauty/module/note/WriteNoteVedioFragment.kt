/*
 * Builds a grid of the device's video files for writing a note. onViewCreated queries MediaStore
 * for file paths, keeps only paths whose file still exists, reverses the list and hands it to
 * NoteVideoAdapter. Tapping a video calls onChecked, which opens VideoClipActivity with that path
 * and the two correlation ids read from the arguments that newInstance sets. The host activity
 * must implement OnNotePicPage1Listener, which onAttach enforces, and finishFragment passes
 * selectedList to it only while the fragment is attached.
 */
package com.alvarel.medicalbeauty.module.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.cyvemex.silolib.base.BaseFragment
import com.alvarel.medicalbeauty.R

import java.io.File

class WriteNoteVedioFragment : BaseFragment(), NoteVideoAdapter.OnItemCheckedListener {
    private var list = ArrayList<NotePicInfo>()
    private var selectedList = ArrayList<NotePicInfo>()
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var correlationObjectId = ""
    private var correlationDoctorId = ""
    private var mListener: OnNotePicPage1Listener? = null

    private lateinit var adapter: NoteVideoAdapter

    override fun getContentViewID(): Int {
        return R.layout.fragment_write_note_pic_vedio
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The two ids come from newInstance's param1 and param2 and are used only as extras
            // for the clip screen; without arguments both stay empty strings.
            correlationObjectId = arguments!!.getString(ARG_PARAM1)
            correlationDoctorId = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleView = this.view!!.findViewById<TextView>(R.id.tv_title_name)
        titleView.text = "所有视频"

        // Only the file path column is requested, since each grid item is built from a path alone.
        val projection = arrayOf(MediaStore.Video.Media.DATA)
        val cursor = context!!.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    // Rows whose file has been removed from storage are skipped, so three rows
                    // with one deleted file give two grid items.
                    if (File(path).exists()) {
                        list.add(NotePicInfo(path))
                    }
                }
                cursor.close()
            }
        }
        // Newest videos first
        list.reverse()
        // The adapter receives this same list instance, so the list must already be filled and
        // reversed at this point.
        adapter = NoteVideoAdapter(context!!, list)
        adapter.setListener(this)
        val gridView = this.view!!.findViewById<GridView>(R.id.gv_note_pic_veido)
        gridView.adapter = adapter
        val continueView = this.view!!.findViewById<TextView>(R.id.continue_video)
        // The continue control stays hidden because a tap goes straight to the clip screen instead
        // of building a selection.
        continueView.visibility = View.INVISIBLE
        this.view!!.findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.finish()
            }

        })
    }

    fun finishFragment() {
        // mListener is set in onAttach and cleared in onDetach, so this call needs the fragment to
        // be attached.
        mListener!!.onCompleted(selectedList)
    }

    /**
     * Despite its name, the parameter is the single tapped item; its path and both correlation ids
     * travel as intent extras.
     */
    override fun onChecked(selectedList: NotePicInfo) {
        val intent: Intent = Intent(context, VideoClipActivity::class.java)
        intent.putExtra("videopath", selectedList.path).putExtra("correlationObjectId", correlationObjectId).putExtra("correlationDoctorId", correlationDoctorId)
        context!!.startActivity(intent)

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host without the listener fails here with a RuntimeException, not later when
        // finishFragment runs.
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
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Stores both ids under the private argument keys, so onCreate reads them back even after
         * the fragment is recreated.
         */
        fun newInstance(param1: String, param2: String): WriteNoteVedioFragment {
            val fragment = WriteNoteVedioFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
