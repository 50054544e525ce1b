package com.alvarel.medicalbeauty.bean

/**
 * Reply of ym-data/pubData/getAppVersionByCondition; its readers take the result object itself.
 */
class VersionBean {
    class ResultBean {
        /**
         * The latest version name, compared as text with the installed one.
         */
        var versionCode: String = ""
        var mark: String? = null//更新说明
        var download: String? = null//安装包地址
        var forceUpdate: String? = null//"1" 强制更新
    }
}
