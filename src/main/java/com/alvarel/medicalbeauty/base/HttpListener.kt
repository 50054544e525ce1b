/*
 * Contract for a screen that sends POST, body and GET requests, with overloads that default the
 * params and reqCode. Replies come back through onResponse, which splits them into success,
 * paged-success and failure callbacks, each carrying the caller's reqCode.
 */
package com.alvarel.medicalbeauty.base

interface HttpListener {

    /**
     * post 请求
     */
    fun onPost(url: String, any: Any, reqCode: Int)

    fun onPost(url: String, any: Any)

    fun onPost(url: String)

    /**
     * body 请求
     */
    fun onBody(url: String, any: Any, reqCode: Int)

    fun onBody(url: String, any: Any)

    /**
     * get 请求
     */
    fun onGet(url: String, any: Any, reqCode: Int)

    fun onGet(url: String, any: Any)

    fun onGet(url: String)

    /**
     * 响应代码处理
     */
    fun onResponse(url: String, any: Any, reqCode: Int)

    /**
     * 相应成功的回调
     */
    fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int)

    /**
     * 分页相应成功的回调
     */
    fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int)

    /**
     * 失败
     */
    fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int)

}
