// Stand-in for Umeng push's Agoo AgooFactory (org.android.agoo.control), which no registry serves and
// which needs the push service: it takes a message a vendor push channel received; nothing is shown.
package org.android.agoo.control;

import android.content.Context;

public class AgooFactory {

    public void init(Context context, NotifManager notifManager, Object messageService) {
    }

    public void msgRecevie(byte[] message, String source, Object extra) {
    }
}
