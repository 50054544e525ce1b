/*
 * Holds a name, id and picture; the one-argument constructor leaves name and pic empty.
 */
package com.alvarel.medicalbeauty.bean

data class HxUser (
        var name:String?="",
        var id: String? = "",
        var pic: String? = "") {
    constructor(id: String):this(){
        this.id=id
    }
}
