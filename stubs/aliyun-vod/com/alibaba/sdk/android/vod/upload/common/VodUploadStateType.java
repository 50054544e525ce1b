// Stand-in for Aliyun VOD upload's VodUploadStateType (com.alibaba.sdk.android.vod.upload.common), which no
// registry serves: the uploader's state.
package com.alibaba.sdk.android.vod.upload.common;

public enum VodUploadStateType {
    INIT, STARTED, STOPPED, FINISHED
}
