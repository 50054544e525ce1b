package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import com.cyvemex.silolib.util.assist.DateUtil
import com.alvarel.medicalbeauty.bean.MySubscribeBean
import com.alvarel.medicalbeauty.util.CommonUtils

/**
 * Uses subscribeTime, except when historySubscribeTime is 0 and adviseSubscribeTime is non-empty;
 * then the advised time is used.
 */
fun MySubscribeBean.getNewsSubscribeTime(): String {
    var subscribeTime = CommonUtils.getStrData(this.subscribeTime.toString())
    if (this.historySubscribeTime.toInt() == 0) {
        if (!this.adviseSubscribeTime.isNullOrEmpty()) {
            subscribeTime = CommonUtils.getStrData(DateUtil.date_yyyyMMdd_HHmmss_ToTimeStamp(this.adviseSubscribeTime!!))
        }
    }
    return subscribeTime
}
