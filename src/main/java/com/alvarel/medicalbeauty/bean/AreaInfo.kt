/*
 * Data holder for one area record; every field is nullable, strings default to empty and numbers
 * to zero.
 */
package com.alvarel.medicalbeauty.bean

data class AreaInfo(
        var adcode:String? = "",
        var cityCode:String? = "",
        var id:Int? = 0,
        var lat:String? = "",
        var level:String? = "",
        var levelNum:Int? = 0,
        var lng:String? = "",
        var name:String? = "",
        var parentCode:String? = ""
)
