/*
 * Holds one push message as nested mutable objects: the outer class links a BodyBean of display
 * texts and flags with an ExtraBean type-value pair.
 */
package com.alvarel.medicalbeauty.bean

class UMPushBean {
    var body: BodyBean? = null
    var display_type: String? = null
    var extra: ExtraBean? = null
    var msg_id: String? = null
    /**
     * Unlike the other fields, this starts at 0 rather than null.
     */
    var random_min = 0


    class BodyBean {
        var text: String? = null
        var after_open: String? = null
        var play_vibrate: String? = null
        var play_lights: String? = null
        var ticker: String? = null
        var title: String? = null
        var play_sound: String? = null
    }

    class ExtraBean {
        var type: String? = null
        var value: String? = null
    }
}
