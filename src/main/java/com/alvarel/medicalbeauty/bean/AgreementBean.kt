/*
 * Data holder for an agreement file; all three fields default to null.
 */
package com.alvarel.medicalbeauty.bean

data class AgreementBean (
    // 文件名称
    var fileName:String?=null,
    // 文件类型
    var fileType:String?=null,
    // 服务协议地址
    var serviceUrl:String?=null
)
