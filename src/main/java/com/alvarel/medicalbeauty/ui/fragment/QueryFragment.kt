/*
 * Base class for the search fragments: it holds the query text and refreshes right away only after
 * the view has been rendered.
 */
package com.alvarel.medicalbeauty.ui.fragment

/**
 * 搜索（商品 医生内容）Fragment基类
 */
abstract class QueryFragment : RefreshFragment() {
    var queryStr: String? = null//搜索内容

    var isRefresh = false//是否刷新

    /**
     * 传递搜索内容到当前页面
     */
    fun query(content: String) {
        queryStr = content
        if (isRenderSucess) {
            refreshView()
        }
    }
}
