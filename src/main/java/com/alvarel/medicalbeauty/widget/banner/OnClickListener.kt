package com.alvarel.medicalbeauty.widget.banner

/**
 * Explain: banner 轮播图 点击接口
 */
interface OnClickListener {
    /**
     * 图片点击响应
     * @param index 点击的图片位置
     */
    fun onClick(index: Int)
}
