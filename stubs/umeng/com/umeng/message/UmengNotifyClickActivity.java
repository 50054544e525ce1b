// Stand-in for Umeng push's UmengNotifyClickActivity (com.umeng.message), which no registry serves: the
// screen a clicked push notification opens. The intent that starts it (or a new intent it gets) is handed
// to onMessage when it carries the notification's "body" extra.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliver(intent);
    }

    private void deliver(Intent intent) {
        if (intent != null && intent.getStringExtra("body") != null) onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}
