/*
 * Holds one institution certificate record: number, expiry, owning institution, image and type
 * code.
 */
package com.alvarel.medicalbeauty.bean

class HospitalCertificateInfo{
    var id:String?=null
    var code:String?=null//证书编号
    var deadline:String?=null//有效期
    var hospitalId:String?=null//机构id
    var imageUrl:String?=null//图片地址
    var type:Int=0//证书类型：1.营业执照；2.法人身份证
}
