/*
 * Picks pictures for a note in one of two ways: the first tab shows NotePicPage1Fragment in the
 * content area, while tapping the second tab asks for storage and camera permissions and opens the
 * camera through LQRPhotoSelectUtils. Tab changes switch fragments with one transaction that hides
 * every added page and then shows or adds the chosen one. The header button calls
 * page1.finishFragment(), and onCompleted hands the NotePicInfo list back to the caller under
 * "data" with result code 1 and closes the activity; a camera photo reaches onCompleted right
 * after it is added.
 */
package com.alvarel.medicalbeauty.module.note

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cyvemex.silolib.base.BaseFragment
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.util.LQRPhotoSelectUtils
import java.io.File

class NotePicActivity : CheckPermissionsActivity(), RadioGroup.OnCheckedChangeListener,NotePicPage1Fragment.OnNotePicPage1Listener {
    /**
     * Fresh instances, replaced in onCreate by a restored fragment if one exists.
     */
    private var page1 = NotePicPage1Fragment.newInstance("", "")
    private var page2 = NotePicPage2Fragment.newInstance("", "")
    /**
     * Collects camera photos; each successful shot is added and returned at once.
     */
    val list = ArrayList<NotePicInfo>()

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Only the first tab is handled here; the second tab reacts through its own click
        // listener.
        when (checkedId) {
            R.id.note_pic_rb1 -> {
                handlePage(page1)
                findViewById<ImageView>(R.id.note_pic_right2).visibility = View.GONE
                findViewById<TextView>(R.id.note_pic_right1).text = getString(R.string.next_step)
                findViewById<TextView>(R.id.note_pic_right1).setBackgroundResource(R.color.color_white)
            }
        }
    }

    @SuppressLint("Recycle")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (supportFragmentManager.findFragmentById(R.id.note_pic_content) as? NotePicPage1Fragment)?.let { page1 = it }
        setContentView(R.layout.activity_note_pic)
        findViewById<RadioGroup>(R.id.note_pic_rg).setOnCheckedChangeListener(this)
        // The listener is set first, so checking rb1 here fires onCheckedChanged and shows page1
        // on launch.
        findViewById<RadioButton>(R.id.note_pic_rb1).isChecked = true
        showActionBar(false)
        findViewById<ImageView>(R.id.note_pic_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.note_pic_right1).setOnClickListener {
            page1.finishFragment()
        }
        findViewById<RadioButton>(R.id.note_pic_rb2).setOnClickListener{
            onCLickNotePicRb2()
        }
    }

    fun onCLickNotePicRb2() {
        val ss: Array<String> = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )
        requestPermissions(ss, object :CheckPermissionsActivity.OnCheckPermissionCallback {
            override fun excute() {
                // Request code 1 is passed, but onActivityResult looks only at the result code.
                startActivityForResult(LQRPhotoSelectUtils.takePhoto(this@NotePicActivity),1)
            }

            // A refused permission leaves the screen as it is.
            override fun fail(requestCode: Int, permission: String) {
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK result is treated as a camera shot, and its path is read from the static
        // LQRPhotoSelectUtils.imgPath, not from the returned Intent.
        when(resultCode)
        {
            RESULT_OK-> {
                var imgPath = LQRPhotoSelectUtils.imgPath
                var file = File(imgPath)
                // Uri.fromFile(...).path gives back the file path string.
                list.add(NotePicInfo(Uri.fromFile(file)!!.path))
                onCompleted(list)
            }
        }
    }

    /**
     * Returns an uncommitted transaction; the caller adds its own show or add step and commits.
     */
    private fun hideAll(): FragmentTransaction {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        if (page1.isAdded) {
            fragmentTransaction.hide(page1)
        }
        if (page2.isAdded) {
            fragmentTransaction.hide(page2)
        }
        return fragmentTransaction
    }

    private fun handlePage(page: BaseFragment) {
        // The first time a page is chosen it is added to note_pic_content; later choices only show
        // it again.
        var transaction = if (page.isAdded) {
            hideAll().show(page)
        }else {
            hideAll().add(R.id.note_pic_content, page)
        }
        transaction.commit()
    }

    override fun onCompleted(selectedList: ArrayList<NotePicInfo>) {
        // Result code 1 is used, not RESULT_OK, so the caller must check for 1.
        setResult(1, Intent().putExtra("data", selectedList))
        finish()
    }
}
