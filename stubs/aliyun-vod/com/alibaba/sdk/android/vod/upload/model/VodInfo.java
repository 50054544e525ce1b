// Stand-in for Aliyun VOD upload's VodInfo (com.alibaba.sdk.android.vod.upload.model), which no registry
// serves: the description the app attaches to a file it queues.
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
