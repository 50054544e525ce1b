/*
 * Models a province with its list of cities, each carrying an action code; both levels have an
 * isSelected flag for selection state.
 */
package com.alvarel.medicalbeauty.bean

class ProvinceQueryDto {
    /**
     * provinceName : 北京
     * provinceValues : [{"city":"北京","action":11001}]
     */
    var isSelected: Boolean = false
    var provinceName: String? = null
    /**
     * Stays null until set, so callers must check it before iterating.
     */
    var provinceValues: ArrayList<CityQueryDto>? = null

    class CityQueryDto  {
        var city: String? = null
        var action: Int = 0
        var isSelected: Boolean = false
    }
}
