/*
 * Edits the signed-in user's profile: nickname, signature, sex, an age derived from a picked birth
 * date, a four-level address and an avatar image. Fields are first filled from the cached user
 * info. They change through child activities, bottom dialogs, a date picker and an address popup,
 * and are sent in one update request when the save button is tapped. The address popup drives a
 * chain of requests to one area endpoint, and areaLevel plus the current* fields record which
 * level the next reply fills. When a new avatar was picked, saving first uploads the file with the
 * VOD upload client, whose success callback then calls updateInfo; the update reply writes the
 * values back to the cache and closes the screen.
 */
package com.alvarel.medicalbeauty.module.editinfo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.bean.AliTokenInfo
import com.alvarel.medicalbeauty.bean.AreaInfo
import com.alvarel.medicalbeauty.bean.UserInfo
import com.alvarel.medicalbeauty.dialog.ChooseBottomDialog
import com.alvarel.medicalbeauty.dialog.SexBottomDialog
import com.alvarel.medicalbeauty.http.request.EditUserInfoReq
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.ImageLoader
import com.alvarel.medicalbeauty.util.LQRPhotoSelectUtils
import com.alvarel.medicalbeauty.widget.CustomDatePicker
import com.alvarel.medicalbeauty.widget.SelectAddressPopupWindow
import kotlinx.android.synthetic.main.activity_edit_info.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as its own listener for the sex dialog, the photo-source dialog and the address popup, so
 * their callbacks arrive in the override methods below.
 */
class EditInfoActivity : CheckPermissionsActivity(), SexBottomDialog.OnChooseSexListener, ChooseBottomDialog.OnChooseListener, SelectAddressPopupWindow.OnClickListener {
    /**
     * Fixed at true, so both photo branches in onActivityResult take the crop route.
     */
    private val mShouldCrop = true
    /**
     * Source photo, crop destination file and the URI shown in the avatar view; the zoom result
     * requires mOutputUri to be non-null before it accepts a crop.
     */
    private var mInputFile: File? = null
    private var mOutputFile: File? = null
    private var mOutputUri: Uri? = null
    private var popupWindow: SelectAddressPopupWindow? = null
    /**
     * Local path of the avatar to upload; empty means no new avatar, so save skips the upload and
     * headPic is left out of the request.
     */
    private var absolutePath = ""
    // Level of the pending area request: 0 province, 1 city, 2 area, 3 town
    private var areaLevel = 0
    /**
     * Rebuilt on each updateInfo call and read again by the update reply handler, so the cache
     * receives exactly the values that were sent.
     */
    private var editReq = EditUserInfoReq()
    /**
     * Date part of the picked time; stays empty until the picker returns, and only a non-empty
     * value is sent.
     */
    private var birth = ""
    /**
     * Object key of the uploaded avatar, set on save and turned into headPic by updateInfo.
     */
    private var picUrl= ""
    private var customDatePicker1 : CustomDatePicker? = null
    /**
     * One list per address level, refilled from area replies; positions reported by the popup
     * index into them.
     */
    private val provinces = ArrayList<AreaInfo>()
    private val citys = ArrayList<AreaInfo>()
    private val areas = ArrayList<AreaInfo>()
    private val towns = ArrayList<AreaInfo>()
    /**
     * The chosen entry at each level; choosing a level clears every deeper one.
     */
    private var currentProvince : AreaInfo?  = null
    private var currentCity : AreaInfo?  = null
    private var currentArea : AreaInfo?  = null
    private var currentTown : AreaInfo?  = null
    private lateinit var uploader: VODUploadClientImpl
    /**
     * Set to false only on token expiry and never set back, so every later token reply resumes
     * rather than initialises.
     */
    private var isFirstUploadToken = true

    /**
     * Creates a fresh popup on each tap, dims the window to half opacity while it shows, and
     * restores opacity when a touch outside dismisses it.
     */
    private fun onClickCity() {
        popupWindow = SelectAddressPopupWindow(this, this)
                .apply {
                    isOutsideTouchable = true
                    setOnClickListener(this@EditInfoActivity)
                    showAtLocation(edit_info, Gravity.BOTTOM, 0, 0)
                    setTouchInterceptor(View.OnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_OUTSIDE) {
                            setAlpha(1f)
                            popupWindow?.dismiss()
                            return@OnTouchListener true
                        }
                        false
                    })
                    setAlpha(0.5f)
                }
        // Runs after the popup exists because the province reply reaches it through
        // popupWindow?.setDatas.
        getInfo()
    }

    private fun onClickNickName() {
        // Request code 1 is matched in onActivityResult, which copies the returned data extra into
        // the nickname field.
        startActivityForResult(Intent(this@EditInfoActivity, ModifyNickNameActivity::class.java), 1)
    }

    private fun onClickSign() {
        // Request code 2 returns the new signature the same way.
        startActivityForResult(Intent(this@EditInfoActivity, PersonalSignActivity::class.java), 2)
    }

    private fun onClickSex() {
        SexBottomDialog(this).apply {
            listener = this@EditInfoActivity
        }.show()
    }

    private fun onClickHeadImg() {
        showAvatarSourceDialog()
    }

    private fun onClickAge() {
        // The picked time comes back through the handler built in initDatePicker, so onCreate must
        // have called initDatePicker first.
        customDatePicker1!!.show("2000-01-01")
    }


    /**
     * The attributes are assigned back to the window because only that assignment applies the
     * changed alpha.
     */
    private fun setAlpha(alpha: Float) {
        window.attributes.let {
            it.alpha = alpha
            window.attributes = it
        }
    }

    /**
     * Resets the chain to the top, with level 0 and no picks, then asks for the children of parent
     * code 0, which the reply handler stores as provinces.
     */
    private fun getInfo() {
        areaLevel = 0
        currentProvince = null
        currentCity = null
        currentArea = null
        currentTown = null
        onGet(url = "ym-user/pub/area", any = mapOf("parentCode" to 0))
    }

    /**
     * Each level step records the pick, clears deeper picks, sets areaLevel to the next level and
     * requests that pick's children by adcode. For example, picking the province at position 3
     * makes the reply fill citys. If this level's list is empty the tap is ignored.
     */
    override fun onProvinceSelected(position: Int) {
        if (CollectionUtils.isEmpty(provinces)) return
        currentProvince = provinces[position]
        currentCity = null
        currentArea = null
        currentTown = null
        areaLevel = 1
        onGet(url = "ym-user/pub/area", any = mapOf("parentCode" to currentProvince?.adcode))
    }

    override fun onCitySelected(position: Int) {
        if (CollectionUtils.isEmpty(citys)) return
        currentCity = citys[position]
        currentArea = null
        currentTown = null
        areaLevel = 2
        onGet(url = "ym-user/pub/area", any = mapOf("parentCode" to currentCity?.adcode))
    }

    override fun onAreaSelected(position: Int) {
        if (CollectionUtils.isEmpty(areas)) return
        currentArea = areas[position]
        currentTown = null
        areaLevel = 3
        onGet(url = "ym-user/pub/area", any = mapOf("parentCode" to currentArea?.adcode))
    }

    /**
     * The town is the last level, so picking one closes the popup, restores opacity and shows the
     * four names joined by spaces.
     */
    override fun onTownSelected(position: Int) {
        if (CollectionUtils.isEmpty(towns)) return
        currentTown = towns[position]
        popupWindow?.dismiss()
        setAlpha(1f)
        edit_info_city_value.text = "${currentProvince?.name} ${currentCity?.name} ${currentArea?.name} ${currentTown?.name}"
    }

    /**
     * Tapping an already passed level reloads it: provinces come from the top, and cities come
     * from re-running the stored province pick.
     */
    override fun onCheckedProvince() {
        getInfo()
    }

    override fun onCheckedCity() {
        onProvinceSelected(provinces.indexOf(currentProvince))
    }

    /**
     * Re-runs the stored city pick so the areas under it are fetched again.
     */
    override fun onCheckedArea() {
        if (CollectionUtils.isEmpty(citys)) return
        onCitySelected(citys.indexOf(currentCity))
    }

    /**
     * Only opacity is restored; picks made so far stay in the current* fields and are still used
     * by updateInfo.
     */
    override fun onCancel() {
        setAlpha(1f)
    }

    private fun showAvatarSourceDialog() {
        ChooseBottomDialog(this@EditInfoActivity).apply {
            listener = this@EditInfoActivity
        }.show()
    }

    private fun choosePhoto() {
        // REQ_TAKE_PHOTO's result later reads LQRPhotoSelectUtils.imgPath as the file of this
        // shot.
        val intent = LQRPhotoSelectUtils.takePhoto(this)
        startActivityForResult(intent, LQRPhotoSelectUtils.REQ_TAKE_PHOTO)
    }

    fun openAlbum() {
        val intent = LQRPhotoSelectUtils.selectPhoto()
        startActivityForResult(intent, LQRPhotoSelectUtils.REQ_SELECT_PHOTO)
    }

    /**
     * Used by the album branch; the camera branch starts the same request code directly.
     */
    fun cropPhoto(intent: Intent) {
        startActivityForResult(intent, LQRPhotoSelectUtils.REQ_ZOOM_PHOTO)
    }

    /**
     * Builds a fresh request from the on-screen values and leaves out fields that still show
     * placeholder text: the sign placeholder, the two sex placeholders and an unpicked birth.
     */
    internal fun updateInfo(){
        editReq = EditUserInfoReq()
        editReq.nickname = edit_info_nick_name_value.text.toString()
        if (getString(R.string.txt_add_desc) != edit_info_sign_value.text)
            editReq.sign = edit_info_sign_value.text.toString()
        if (getString(R.string.txt_no_input) != edit_info_sex_value.text &&
                getString(R.string.txt_no_design) != edit_info_sex_value.text)
            // Sex is sent as 1 when the text equals the fixed literal, otherwise as 2.
            editReq.sex = if ("男"==edit_info_sex_value.text) 1 else 2
        if (!TextUtils.isEmpty(birth))
            editReq.birth = birth
        // The deepest chosen level wins: with a city and an area picked but no town, areaCode is
        // the area's id. The request sends ids, while the area requests used adcode. With no pick
        // the field stays unset.
        if (currentTown!=null){
            editReq.areaCode = currentTown?.id.toString()
        }else if(currentArea!=null){
            editReq.areaCode = currentArea?.id.toString()
        }else if(currentCity!=null){
            editReq.areaCode = currentCity?.id.toString()
        }else if(currentProvince!=null){
            editReq.areaCode = currentProvince?.id.toString()
        }
        // A new avatar means the upload has already succeeded through aliCallback, so picUrl holds
        // its key; headPic becomes that key under a fixed base address.
        if (!TextUtils.isEmpty(absolutePath)){
            editReq.headPic = "https://example-bucket.oss.example/" + picUrl
        }
        onBody("ym-user/user/update/info",editReq)
    }

    /**
     * Routes successful replies by request path after the base class handler has run.
     */
    override fun onHttpSuccessResponse(url: String, responseInfo: Any?, internalType: Int) {
        super.onHttpSuccessResponse(url, responseInfo, internalType)
        when(url){
            "ym-user/pub/area" ->{
                // The area endpoint serves every level, so the response is routed only by areaLevel
                // as it stands when the reply arrives; each select handler sets it just before its
                // request.
                when (areaLevel) {
                    0 -> {
                        provinces.clear()
                        // The reply is a JSON array mapped to AreaInfo; clearing first makes each
                        // reply replace the list rather than append to it.
                        provinces.addAll((responseInfo as JSONArray).toJavaList(AreaInfo::class.java))
                        popupWindow?.setDatas(provinces)
                    }
                    1 -> {
                        citys.clear()
                        citys.addAll((responseInfo as JSONArray).toJavaList(AreaInfo::class.java))
                        popupWindow?.setDatas(citys)
                    }
                    2 -> {
                        areas.clear()
                        areas.addAll((responseInfo as JSONArray).toJavaList(AreaInfo::class.java))
                        popupWindow?.setDatas(areas)
                    }
                    // At level 3 an empty reply means the chosen area has no towns, so the address
                    // ends there: the popup closes and three names are shown.
                    3 -> {
                        towns.clear()
                        towns.addAll((responseInfo as JSONArray).toJavaList(AreaInfo::class.java))
                        popupWindow?.setDatas(towns)
                        if (CollectionUtils.isEmpty(towns)) {
                            currentTown = null
                            popupWindow?.dismiss()
                            setAlpha(1f)
                            edit_info_city_value.text = "${currentProvince?.name} ${currentCity?.name} ${currentArea?.name}"
                        }
                    }
                }
            }
            "ym-note/file/token" -> {
                // The upload credentials arrive as JSON text and are mapped to AliTokenInfo.
                val aliToken = JSON.parseObject(responseInfo.toString(), AliTokenInfo::class.java)
                // isFirstUploadToken is true until the SDK reports an expired token. The first token initialises
                // the uploader with the callback; later tokens only resume the paused upload.
                if (isFirstUploadToken){
                    uploader.init(aliToken.AccessKeyId, aliToken.AccessKeySecret, aliToken.SecurityToken, aliToken.Expiration, aliCallback)
                }else{
                    uploader.resumeWithToken(aliToken.AccessKeyId,aliToken.AccessKeySecret,aliToken.SecurityToken,aliToken.Expiration)
                }
            }
            "ym-user/user/update/info" ->{
                // Sex and age are copied into the cached user only when their fields are not the
                // no-input placeholder, and the age text is parsed as an integer. The address is
                // taken from the shown text, not from the area code.
                val userInfo = CacheManager.getInstance().userInfo
                userInfo.apply {
                    userInfo.nickname =  editReq.nickname
                    userInfo.sign =  editReq.sign
                    if (getString(R.string.txt_no_input) != edit_info_sex_value.text.toString())
                        userInfo.sex =  edit_info_sex_value.text.toString()
                    if (getString(R.string.txt_no_input) != edit_info_age_value.text.toString())
                        userInfo.age = (edit_info_age_value.text.toString()).toInt()
                    userInfo.address =  edit_info_city_value.text.toString()
                    if (!TextUtils.isEmpty(absolutePath))
                        userInfo.headPic = editReq.headPic
                }
                CacheManager.getInstance().userInfo = userInfo
                // Also updates the phone-keyed message cache entry with the nickname and avatar
                // before closing the screen.
                UserCacheManager.save(userInfo.phone, userInfo.nickname, userInfo.headPic)
                showToast("保存成功")
                finish()
            }
        }

    }

    /**
     * Order matters: fields are filled from the cache before listeners are set, initDatePicker
     * runs before an age tap can use the picker, and the uploader is created before the token
     * request whose reply initialises it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_info)
        title?.text = getString(R.string.edit_info)
        right?.let {
            it.text = getString(R.string.save)
            it.setTextColor(ContextCompat.getColor(this,R.color.color_main))
        }
        val userInfo : UserInfo = CacheManager.getInstance().userInfo
        if (!TextUtils.isEmpty(userInfo.headPic))
            ImageLoader.loadImageCircle(this,edit_info_head_pic,userInfo.headPic!!)
        edit_info_nick_name_value.text = userInfo.nickname
        // Empty cached values show placeholder strings, which updateInfo later recognises and
        // leaves out.
        edit_info_sex_value.text = if (TextUtils.isEmpty(userInfo.sex)) getString(R.string.txt_no_input) else userInfo.sex
        // An age of null or 0 counts as unset.
        edit_info_age_value.text = if(userInfo.age!=null && userInfo.age!=0) userInfo.age.toString() else getString(R.string.txt_no_input)
        edit_info_city_value.text = if (TextUtils.isEmpty(userInfo.address)) getString(R.string.txt_no_input) else userInfo.address
        edit_info_sign_value.text = if (TextUtils.isEmpty(userInfo.sign)) getString(R.string.txt_add_desc) else userInfo.sign

        edit_info_city.setOnClickListener {
            onClickCity()
        }
        edit_info_nick_name.setOnClickListener { onClickNickName() }
        edit_info_sign.setOnClickListener { onClickSign() }
        edit_info_sex.setOnClickListener { onClickSex() }
        edit_info_head.setOnClickListener { onClickHeadImg() }
        edit_info_age_value.setOnClickListener { onClickAge()}
        initDatePicker()

        uploader = VODUploadClientImpl(applicationContext)
        // Uploads in parts of 1,048,576 bytes (1024 × 1024).
        uploader.setPartSize(1048576)
        onGet("ym-note/file/token")
        // With a new avatar, save uploads it first and aliCallback.onUploadSucceed then calls
        // updateInfo; without one, the update is sent at once.
        right.setOnClickListener {
            if (!TextUtils.isEmpty(absolutePath)){
                showLoading()
                // Clears files queued by earlier saves so only this avatar is uploaded.
                uploader.clearFiles()
                // The key joins the user id and the current milliseconds, so user 42 gives
                // android/header/42_<millis>.jpg and each save uses a new key.
                picUrl = "android/header/"+ CacheManager.getInstance().userInfo.id + "_" + System.currentTimeMillis().toString()+".jpg"
                val info = VodInfo()
                uploader.addFile(absolutePath,"oss-cn-shanghai.aliyuncs.com",
                        "example-bucket", picUrl, info)
                Log.i("图片上传","https://example-bucket.oss.example/" + picUrl)
                uploader.start()
            }else{
                updateInfo()
            }
        }
    }

    private fun initDatePicker() {
        // The picker's range ends at the current time, formatted with the same pattern that its
        // handler parses.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val now = sdf.format(Date())

        customDatePicker1 = CustomDatePicker(this, (object : CustomDatePicker.ResultHandler() {
            override fun handle(time : String) {
                // The picked time is a date and a time separated by a space; the first piece
                // becomes birth.
                val splitToSequence = time.split(Regex(" ")).dropLastWhile { it.isEmpty() }
                birth = splitToSequence.toTypedArray()[0]
                val date = sdf.format(Date())
                // Only the four-digit year prefixes are compared, so if the current year is Y and
                // the picked year is Y−30, the field shows 30 whatever the month and day.
                val thisYear = date.substring(0,4)
                val birthYear = time.substring(0,4)
                val value= thisYear.toInt()-birthYear.toInt()
                edit_info_age_value.text = value.toString() + ""
            }
        }), "1900-01-01 00:00", now)
        customDatePicker1!!.setIsLoop(false)
    }

    /**
     * Stores the chosen label as text; updateInfo later turns it into the numeric code.
     */
    override fun onSexChoose(whichButton: String) {
        edit_info_sex_value.text = whichButton
    }

    /**
     * The camera needs storage and camera permissions and the album needs only storage; the action
     * runs in excute once they are granted, and a refusal does nothing.
     */
    override fun onChoose(whichButton: String) {
        if (whichButton == ChooseBottomDialog.CHOOSE_CAMERA) {
            requestPermissions(arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA),
                    object : CheckPermissionsActivity.OnCheckPermissionCallback {
                        override fun excute() {
                            choosePhoto()
                        }

                        override fun fail(requestCode: Int, permission: String) {

                        }
                    })
        } else if (whichButton == ChooseBottomDialog.CHOOSE_ALBUM) {
            requestPermissions(arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : CheckPermissionsActivity.OnCheckPermissionCallback {
                        override fun excute() {
                            openAlbum()
                        }

                        override fun fail(requestCode: Int, permission: String) {

                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK leave every field unchanged.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                1 -> edit_info_nick_name_value.text = data?.getStringExtra("data")
                2 -> edit_info_sign_value.text = data?.getStringExtra("data")
                LQRPhotoSelectUtils.REQ_TAKE_PHOTO ->{
                    mInputFile = File(LQRPhotoSelectUtils.imgPath)
                    if (mShouldCrop) {
                        mOutputFile = File(LQRPhotoSelectUtils.generateImgePath())
                        mOutputUri = Uri.fromFile(mOutputFile)
                        // absolutePath is set to the crop output only once cropping finishes, so
                        // the upload reads the cropped file.
                        val intent = LQRPhotoSelectUtils.zoomPhoto(mInputFile!!,mOutputFile!!)
                        startActivityForResult(intent, LQRPhotoSelectUtils.REQ_ZOOM_PHOTO)
                    } else {
                        mOutputUri = Uri.fromFile(mInputFile)
                        absolutePath = mOutputUri!!.path
                    }
                    // Sets the avatar view straight away; after cropping, the zoom branch sets it
                    // again.
                    setImageToView(mOutputUri)
                }
                LQRPhotoSelectUtils.REQ_SELECT_PHOTO ->{
                    if (null != data) {
                        val uri = data.data
                        // Resolves the picked content URI to a file path through the media store's
                        // DATA column, because cropping and upload work on a File.
                        val proj = arrayOf<String>(MediaStore.Images.Media.DATA)
                        val actualimagecursor = contentResolver.query(uri,proj,null,null,null)
                        val actual_image_column_index =
                                actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        actualimagecursor.moveToFirst()
                        val img_path = actualimagecursor.getString(actual_image_column_index)
                        actualimagecursor.close()
                        mInputFile = File(img_path)
                        if (mShouldCrop) {
                            mOutputFile = File(LQRPhotoSelectUtils.generateImgePath())
                            mOutputUri = Uri.fromFile(mOutputFile)
                            val intent = LQRPhotoSelectUtils.zoomPhoto(mInputFile!!,mOutputFile!!)
                            cropPhoto(intent)
                        } else {
                            mOutputUri = Uri.fromFile(mInputFile)
                            absolutePath = mOutputUri!!.path
                        }
                        setImageToView(mOutputUri)
                    }
                }
                LQRPhotoSelectUtils.REQ_ZOOM_PHOTO ->{
                    // A non-null mOutputUri shows that this screen started a crop. Any file at
                    // LQRPhotoSelectUtils.imgPath is deleted, and the crop output becomes the
                    // upload source.
                    if (null != data && null != mOutputUri) {
                        val cropFile = File(LQRPhotoSelectUtils.imgPath)
                        if (cropFile.exists()) {
                            cropFile.delete()
                        }
                        absolutePath = mOutputFile!!.absolutePath
                        setImageToView(mOutputUri!!)
                    }
                }
            }

        }
    }

    private fun setImageToView(mOutputUri: Uri?) {
        ImageLoader.loadImageCircle(this,edit_info_head_pic,mOutputUri)
    }

    /**
     * Toasts and the follow-up updateInfo are posted with runOnUiThread because they touch views.
     */
    private val aliCallback = object : VODUploadCallback() {
        // This is where a save with a new avatar continues: picUrl now names the stored object,
        // and updateInfo sends it.
        override fun onUploadSucceed(info: UploadFileInfo?) {
            dismissLoading()
            Log.i("图片上传成功", info.toString())
            runOnUiThread(Runnable { showToast("图片上传成功")
                updateInfo() })
        }

        // A failure ends the save; tapping save again starts a new upload under a new key.
        override fun onUploadFailed(info: UploadFileInfo?, code: String?, message: String?) {
            dismissLoading()
            runOnUiThread(Runnable { showToast("图片上传失败，请重试") })
            Log.i("图片上传失败", "onUploadFailed===" + message)
            dismissLoading()
        }

        // Logs only once the whole file has been sent.
        override fun onUploadProgress(info: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
            if (uploadedSize == totalSize){
                Log.i("图片上传进度完成", "图片上传"+totalSize)
            }
        }

        // Clears the flag before requesting a token, so the reply goes to resumeWithToken and
        // continues the paused upload.
        override fun onUploadTokenExpired() {

            Log.i("图片上传失败", "onUploadTokenExpired")

            //上传过程中，我们会将token过期状态通知给用户，用户可以在此时重新获取上传凭证，并调用resumeWithToken进行续传
            isFirstUploadToken = false
            onGet("ym-note/file/token")
        }

        override fun onUploadRetry(code: String?, message: String?) {

            //上传重试通知，表示SDK内部已经自动进行了一次重试，接入方可以在这里输出重试提示信息
            Log.i("图片上传", "onUploadRetry===" + message)
        }

        override fun onUploadRetryResume() {
            //上传重试后的继续上传成功通知。接入方可以在此输出继续上传成功的信息。
            Log.i("图片上传", "onUploadRetryResume")
        }

        override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
            //获取上传凭证后，在上传开始时会回调至接入方。

            Log.i("图片上传开始", "onUploadStarted")

            Log.i("图片上传开始", "filePath===" + uploadFileInfo!!.filePath)
        }
    }
}
