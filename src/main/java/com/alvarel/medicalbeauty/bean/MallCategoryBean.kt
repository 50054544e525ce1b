/*
 * Holds the parsed category tree. Top-level entries have a name and an image, second-level ones a
 * text id and a name, and third-level ones a numeric id and a name. Each level lists the next in
 * child.
 */
package com.alvarel.medicalbeauty.bean

/**
 * The three-level product category tree of ym-product/category/list-spread.
 */
class MallCategoryBean {
    var result: List<ResultBean>? = null

    class ResultBean {
        var cateName: String? = null
        var image: String? = null
        var child: List<ChildBeanX>? = null

        class ChildBeanX {
            var id: String? = null
            var cateName: String? = null
            var child: List<ChildBean>? = null

            class ChildBean {
                var id: Int = 0
                var cateName: String? = null
            }
        }
    }
}
