// Stand-in for SimpleCropView's LoadCallback (com.isseiaoki.simplecropview.callback), which no registry serves:
// the image has been loaded, or the error.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
