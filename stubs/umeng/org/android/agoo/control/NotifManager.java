// Stand-in for Umeng push's Agoo NotifManager (org.android.agoo.control), which no registry serves and
// which needs the push service: a vendor push token is reported to it; nothing is sent.
package org.android.agoo.control;

import android.content.Context;

public class NotifManager {

    public void init(Context context) {
    }

    public void reportThirdPushToken(String token, String type, boolean force) {
    }
}
