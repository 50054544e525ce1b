package com.alvarel.medicalbeauty;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alvarel.medicalbeauty.util.CacheManager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Written in Java so that Kotlin callers can use both MedicalBeautyApp.instance and
 * MedicalBeautyApp.getInstance(), and both MedicalBeautyApp.downloadId and get/setDownloadId().
 */
public class MedicalBeautyApp extends Application {

    public static MedicalBeautyApp instance;
    public static Context appContext;
    /** Id of the update download queued in the DownloadManager; 0 when none. */
    public static long downloadId = 0L;
    /** Screens that a later screen closes by name. */
    private static final Map<String, Activity> destroyMap = new HashMap<>();

    /**
     * App-wide chat listener: a message that arrives while no screen is in front shows
     * notification 1. Each HttpActivity detaches it on resume and clears that notification.
     */
    public EMMessageListener msgListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel("chat", "消息", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(MedicalBeautyApp.this, "chat");
            } else {
                builder = new Notification.Builder(MedicalBeautyApp.this);
            }
            builder.setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                    .setContentText("您有" + messages.size() + "条新消息")
                    .setAutoCancel(true);
            nm.notify(1, builder.build());
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    public static MedicalBeautyApp getInstance() {
        return instance;
    }

    public static long getDownloadId() {
        return downloadId;
    }

    public static void setDownloadId(long id) {
        downloadId = id;
    }

    /** Keeps the screen under the name so that destroyActivity(name) can close it later. */
    public static void addDestroyActivity(Activity activity, String name) {
        destroyMap.put(name, activity);
    }

    /** Finishes the screen kept under the name, if there is one. */
    public static void destroyActivity(String name) {
        Activity activity = destroyMap.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();

        // 环信
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        EMClient.getInstance().init(this, options);
        EMClient.getInstance().chatManager().addMessageListener(msgListener);

        // 友盟统计与推送
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Sent with the login request as the device code.
                CacheManager.getInstance().setDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }
}
