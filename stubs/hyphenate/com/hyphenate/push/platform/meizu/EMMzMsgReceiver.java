// Stand-in for Hyphenate (Easemob) chat's Meizu push receiver EMMzMsgReceiver (com.hyphenate.push), which
// needs the chat server and a Meizu device's push service: the Meizu push receiver the app extends.
package com.hyphenate.push.platform.meizu;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

public class EMMzMsgReceiver extends MzPushMessageReceiver {
}
