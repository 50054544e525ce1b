// Stand-in for Umeng share's UMImage (com.umeng.socialize.media), which no registry serves: an image (here
// a URL) to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
