/*
 * Groups photos under one date with a count value and a list of PhotoList entries.
 */
package com.alvarel.medicalbeauty.bean

class PhotoBean  {
    var date: String = ""
    var value: Int = 0
    var list :List<PhotoList>? = listOf()

    /**
     * Because it is an inner class, each PhotoList keeps a reference to an outer PhotoBean and can
     * only be created through one.
     */
    inner class PhotoList {
        var id: Long = 0
        var userId: Long = 0
        var createTime: String? = ""
        var imageUrl: String = ""
        var type: String = ""
    }
}
