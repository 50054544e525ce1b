/*
 * Hosts the picture-selection step of writing a note by placing a WriteNotePictureFragment, built
 * from the launch extras, into the container view. onCreate first lets the layout run under a
 * transparent status bar on newer Android versions, then reads the correlation ids and the other
 * extras into fields. Only after that does it build the fragment, because the fragment's arguments
 * are taken from those fields.
 */
package com.alvarel.medicalbeauty.module.note

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.alvarel.medicalbeauty.MedicalBeautyApp
import com.alvarel.medicalbeauty.R

/**
 * Description:写笔记 发图片界面
 */
class AddPicActivity : AppCompatActivity(), WriteNotePictureFragment.OnNotePicPage1Listener {

    /**
     * Read from the "selectNum" extra and passed to the fragment; it is 0 when the extra is
     * absent.
     */
    private var selectNum: Int = 0
    private var isAdd: Boolean = false
    private var isSquare: Boolean = false
    /**
     * Empty by default, so the fragment gets a non-null id even when the extra is missing.
     */
    private var correlationObjectId: String = ""
    private var correlationDoctorId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SDK_INT above M means API 24 and later only; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_add_pic)

        correlationObjectId = intent.getStringExtra(Config.CORRELATION_OBJECT_ID) ?: ""
        correlationDoctorId = intent.getStringExtra(Config.CORRELATION_DOCTOR_ID) ?: ""

        // Order matters: initIntent fills the fields that initView hands to the fragment.
        initIntent()
        initView()

        MedicalBeautyApp.addDestroyActivity(this, "AddPicActivity")

    }

    private fun initView() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Using replace instead of add means that when onCreate runs again after recreation, a
        // fresh fragment takes the place of the one restored in the container.
        beginTransaction.replace(R.id.container, WriteNotePictureFragment.newInstance(selectNum, isSquare, isAdd, correlationObjectId, correlationDoctorId))
        beginTransaction.commit()
    }

    private fun initIntent() {
        selectNum = intent.getIntExtra("selectNum", 0)
        isAdd = intent.getBooleanExtra("isAdd", false)
        isSquare = intent.getBooleanExtra("isSquare", false)
    }


    override fun onCompleted(selectedList: ArrayList<NotePicInfo>) {

    }
}
