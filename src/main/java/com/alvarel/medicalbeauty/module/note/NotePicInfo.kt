package com.alvarel.medicalbeauty.module.note

import java.io.Serializable

/**
 * One local picture or video of a note. itemType 0 is a picture, 1 the add button and 2 a video;
 * selected marks it as chosen in the picture grid. Serializable, since NotePicActivity hands the
 * chosen list back in an Intent.
 */
class NotePicInfo(var path: String) : Serializable {
    var selected = false
    var itemType = 0
        private set

    fun setItemType(itemType: Int): NotePicInfo {
        this.itemType = itemType
        return this
    }
}
