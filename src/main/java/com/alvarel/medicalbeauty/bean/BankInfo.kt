package com.alvarel.medicalbeauty.bean

/**
 * Every field, including id, is a nullable String defaulting to null.
 */
class BankInfo {
    var id: String? = null
    var bankId: String? = null //银行编号
    var cardNum: String? = null //银行卡号
    var accountHolder: String? = null //开户人
    var hospitalId: String? = null //医院id
    var contactPhone: String? = null //联系电话
    var subbranch: String? = null // 分行
}
