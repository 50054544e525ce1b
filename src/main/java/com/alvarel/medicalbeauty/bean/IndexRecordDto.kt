/*
 * Describes one waterfall-list item for a posted record: author, content, cover picture size, and
 * like and collect state. It overrides the WaterFallDto hooks for aspect ratio and image URL.
 */
package com.alvarel.medicalbeauty.bean

class IndexRecordDto : WaterFallDto() {
    var id: String? = null
    var nickname: String? = null
    var headPic: String? = null
    var content: String? = null
    var picUrl: String? = null
    var coverPicWidth  = 0f
    var coverPicHeight = 0f
    var doctorAuthentication: Int = 0
    var likeCnt: Int = 0
    var liked: Boolean = false
    var userId: String? = null
    var collected: Boolean = false
    var type = 1
    var isMyself = false // 是否是自己创建
    var urlType: Int = 1

    override fun getWaterFallRatio(): Float {
        // The ratio is height over width, so a 600x900 cover gives 1.5. A zero or negative
        // dimension falls back to 1f, a square cell.
        if(coverPicHeight<=0||coverPicWidth<=0) return 1f
        return coverPicHeight / coverPicWidth
    }

    override fun getUrl(): String = picUrl!!
}
