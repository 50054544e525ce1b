/*
 * Bundles an institution's bank account, certificate list and profile into one detail object.
 */
package com.alvarel.medicalbeauty.bean

class HospitalDetailInfo{
    var hospitalAccountVo:BankInfo?=null//机构银行信息
    var hospitalLicenseVoList:Array<HospitalCertificateInfo>?=null//机构证件资料
    var hospitalVo:HospitalVo?=null//机构详情
}
