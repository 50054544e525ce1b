/*
 * Records one recent query entry: its id, user id, text content and creation time.
 */
package com.alvarel.medicalbeauty.bean

class RecentQueryBean {

    var id: String? = null
    var userId: Int = 0
    var content: String? = null
    var createTime: String? = null
}
