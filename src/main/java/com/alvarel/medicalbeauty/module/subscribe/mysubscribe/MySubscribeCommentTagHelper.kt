/*
 * Maps numeric tag ids starting at 1 to display labels, one map per role. The two maps differ in
 * size and content, so the same id means a different tag in each role.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

object MySubscribeCommentTagHelper {
    val userRoleTagList = mapOf(
            Pair(1, "很专业"),
            Pair(2, "亲和力强"),
            Pair(3, "有耐心"),
            Pair(4, "守时"),
            Pair(5, "语言表达很清晰"),
            Pair(6, "直白"),
            Pair(7, "解疑答惑"),
            Pair(8, "风趣幽默")
    )
    val doctorRoleTagList = mapOf(
            Pair(1, "有气质"),
            Pair(2, "亲和力爆棚"),
            Pair(3, "风趣幽默"),
            Pair(4, "准点守时"),
            Pair(5, "大胆前卫"),
            Pair(6, "自信")
    )
}
