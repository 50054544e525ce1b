// Stand-in for Meizu (Flyme) push's RegisterStatus (com.meizu.cloud.pushsdk.platform.message), which no
// registry serves and which needs a Meizu device's push service: the result of a registration, with the
// push id it gave.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
