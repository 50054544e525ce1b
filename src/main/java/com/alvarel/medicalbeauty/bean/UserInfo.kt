package com.alvarel.medicalbeauty.bean

import java.math.BigInteger

/**
 * Every field is nullable even though each default is non-null, so readers must still handle null.
 * The count fields are strings, not numbers. Each show flag means shown only when its value is
 * above zero.
 */
data class UserInfo(
        var address: String? = "",//地址
        var age: Int? = 0,//年龄
        var attentionCount: Int? = 0,//关注数量
        var fansCount: Int? = 0,//粉丝数量
        var headPic: String? = "",//头像
        var id: BigInteger? = null,//用户id
        var mutual: Int? = 0,//是否相互关注
        var nickname: String? = "",//昵称
        var oneself: Boolean? = false,//是否为本人
        var phone: String? = "",//热线
        var sex: String? = "",//性别
        var sign: String? = "",//签名
        var obligationSum: String? = "",//待付款数量
        var toBeUsedSum: String? = "",//待使用数量
        var keepDiarySum: String? = "",//日记数量
        var refundSum: String? = "",//退款数量
        var couponCount: String? = "0",//卡券数量
        var likeCountName: String? = "0",//收藏点赞数量
        var type: Int? = 0,//是否绑定手机号 0 未绑定 1 已绑定
        var showOrderMoney: Float? = 0f,//显示订单金额 大于0表示展示订单金额，否则不展示
        var showCodeA: Int? = 0,//显示 大于0 表示展示  小于等于 不展示
        var showCodeB: Int? = 0,//显示 大于0 表示展示  小于等于 不展示
        var showAppointment: Int? = 0//小于等于 不展示，大于0表示展示
)
