/*
 * Hosts a tabbed screen for picking media for a note: the album tab shows a device image grid, the
 * record tab shows a video fragment, and the shot tab opens the camera. Both correlation ids from
 * the launching intent are passed into each fragment and on to CropActivity. A successful camera
 * result sends the captured image path to CropActivity and closes this screen. The back key asks
 * for confirmation before finishing.
 */
package com.alvarel.medicalbeauty.module.note

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import com.alvarel.medicalbeauty.MedicalBeautyApp
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.util.LQRPhotoSelectUtils
import android.support.v7.app.AppCompatActivity
import java.io.File

class VideoActivity : AppCompatActivity(), WriteNotePictureFragment.OnNotePicPage1Listener, WriteNoteVedioFragment.OnNotePicPage1Listener {

    override fun onCompleted(selectedList: ArrayList<NotePicInfo>) {
        TODO("not implemented")
    }

    private var correlationObjectId = ""
    private var correlationDoctorId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only API levels above M run this; it clears translucency and draws the layout under a
        // transparent status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) { //touming
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        // Missing extras become empty strings because the fragments' newInstance methods take
        // non-null ids.
        correlationObjectId = intent.getStringExtra("correlationObjectId") ?: ""
        correlationDoctorId = intent.getStringExtra("correlationDoctorId") ?: ""
        setContentView(R.layout.activity_video)
        MedicalBeautyApp.addDestroyActivity(this, "VideoActivity")
        // 9 becomes the fragment's selectNum, which is handed to NotePicAdapter; the two false
        // values are isSquare and isAdd.
        supportFragmentManager.beginTransaction().replace(R.id.container, WriteNotePictureFragment.newInstance(9, false,false,correlationObjectId, correlationDoctorId)).commit()
        findViewById<RadioGroup>(R.id.tabs).setOnCheckedChangeListener{ _, checkId->
            when(checkId){
                R.id.album->{
                    supportFragmentManager.beginTransaction().replace(R.id.container, WriteNotePictureFragment.newInstance(9, false,false,correlationObjectId, correlationDoctorId)).commit()
                }
                R.id.shot->{
                    // Re-checking album fires this same listener with R.id.album, so the container
                    // gets a fresh picture fragment and the tab bar never stays on shot while the
                    // camera is open.
                    findViewById<RadioGroup>(R.id.tabs).check(R.id.album)
                    startActivityForResult(LQRPhotoSelectUtils.takePhoto(this), 1)
                }
                R.id.record->{
                    supportFragmentManager.beginTransaction().replace(R.id.container, WriteNoteVedioFragment.newInstance(correlationObjectId, correlationDoctorId)).commit()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is tested; the photo path comes from LQRPhotoSelectUtils.imgPath, not
        // from data.
        if (RESULT_OK == resultCode) {
            val file = File(LQRPhotoSelectUtils.imgPath)
            startActivity(Intent(this, CropActivity::class.java).putStringArrayListExtra("images", arrayListOf(file.path)).putExtra("correlationObjectId", correlationObjectId).putExtra("correlationDoctorId",correlationDoctorId))
            // Finishing here means leaving the crop screen does not return to this picker.
            finish()
        }
    }


    private fun clickBack() {
        AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.confirm_give_up_edit))
                .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                    finish()
                }
                .setNegativeButton(getString(R.string.cancel), null).create().show()
    }

    /**
     * Returning true consumes the back key so the default finish is skipped; finish happens only
     * if the dialog's confirm button is pressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
