package com.alvarel.medicalbeauty.bean

/**
 * 医院类型筛选条件: the row shows hospitalTypeName; value goes to the doctor search as category
 * and type as manageType.
 */
class HospitalSortQueryDto : BaseSortQueryDto() {
    var value: String? = null
    var type: String? = null
    var hospitalTypeName: String? = null
}
