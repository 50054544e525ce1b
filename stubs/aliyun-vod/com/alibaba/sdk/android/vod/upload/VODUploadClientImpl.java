// Stand-in for Aliyun VOD upload's VODUploadClientImpl (com.alibaba.sdk.android.vod.upload), which no
// registry serves and which sends to Aliyun OSS. It hands each queued file on to a local store instead:
// start() copies every file, part by part, to <app files dir>/vod-upload/<bucket>/<object key>, and calls
// back onUploadStarted, onUploadProgress per part, then onUploadSucceed, or onUploadFailed when the file
// cannot be read or written. Nothing happens before init() has given the credentials and the callback.
// Callbacks come on the main thread, after the caller's current code has run.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private long partSize = 1024 * 1024;
    private VODUploadCallback callback;
    private VodUploadStateType status = VodUploadStateType.INIT;
    private int next;

    private final Runnable uploadNext = new Runnable() {
        @Override
        public void run() {
            if (status != VodUploadStateType.STARTED) return;
            if (next >= files.size()) {
                status = VodUploadStateType.FINISHED;
                return;
            }
            upload(files.get(next++));
            handler.post(this);
        }
    };

    public VODUploadClientImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void init(String accessKeyId, String accessKeySecret, String securityToken, String expiration,
                     VODUploadCallback callback) {
        this.callback = callback;
    }

    /** Tokens do not expire in this stand-in, so there is nothing paused to resume. */
    public void resumeWithToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
    }

    public void addFile(String filePath, String endpoint, String bucket, String object, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, endpoint, bucket, object, vodInfo));
    }

    public void clearFiles() {
        files.clear();
        next = 0;
    }

    public void start() {
        if (callback == null) return;
        status = VodUploadStateType.STARTED;
        handler.removeCallbacks(uploadNext);
        handler.post(uploadNext);
    }

    public void stop() {
        status = VodUploadStateType.STOPPED;
        handler.removeCallbacks(uploadNext);
    }

    public VodUploadStateType getStatus() {
        return status;
    }

    private void upload(UploadFileInfo info) {
        callback.onUploadStarted(info);
        File source = new File(info.getFilePath());
        File target = new File(new File(new File(context.getFilesDir(), "vod-upload"), info.getBucket()), info.getObject());
        long total = source.length();
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] part = new byte[(int) Math.min(Math.max(partSize, 1), 1 << 20)];
                long done = 0;
                int n;
                while ((n = in.read(part)) > 0) {
                    out.write(part, 0, n);
                    done += n;
                    callback.onUploadProgress(info, done, total);
                }
            }
        } catch (IOException e) {
            callback.onUploadFailed(info, "UploadFailed", e.getMessage());
            return;
        }
        callback.onUploadSucceed(info);
    }
}
