// Stand-in for Umeng push's Agoo AgooFactory (org.android.agoo.control), which no registry serves and
// which needs the push service: it takes a message a vendor push channel received and, as a click on its
// notification would, opens the app's UmengNotifyClickActivity (the one its manifest names) with the
// message as the "body" extra.
package org.android.agoo.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.umeng.message.UmengNotifyClickActivity;

import java.nio.charset.StandardCharsets;

public class AgooFactory {

    private Context context;

    public void init(Context context, NotifManager notifManager, Object messageService) {
        this.context = context;
    }

    public void msgRecevie(byte[] message, String source, Object extra) throws PackageManager.NameNotFoundException {
        for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            try {
                if (!UmengNotifyClickActivity.class.isAssignableFrom(Class.forName(a.name, false, context.getClassLoader()))) continue;
            } catch (ClassNotFoundException e) {
                continue;
            }
            context.startActivity(new Intent().setClassName(context, a.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("body", new String(message, StandardCharsets.UTF_8)));
            return;
        }
    }
}
