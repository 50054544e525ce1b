/*
 * Holds one area name, which stays null until set.
 */
package com.alvarel.medicalbeauty.bean

class PubAreaVo {

    /**
     * name : 河北
     */


    var name: String? = null

}
