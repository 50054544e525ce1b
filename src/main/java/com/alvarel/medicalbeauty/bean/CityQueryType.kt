/*
 * City filter for choosing a hospital, listing ProvinceQueryDto entries with type set to 0.
 */
package com.alvarel.medicalbeauty.bean

/**
 * 选择医院 城市的过滤类型
 * */

class CityQueryType : BaseQueryType<ProvinceQueryDto>() {

    init {
        type = 0
    }
}
