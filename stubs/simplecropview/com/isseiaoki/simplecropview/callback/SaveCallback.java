// Stand-in for SimpleCropView's SaveCallback (com.isseiaoki.simplecropview.callback), which no registry serves:
// where the cropped image was saved, or the error.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError(Throwable e);
}
