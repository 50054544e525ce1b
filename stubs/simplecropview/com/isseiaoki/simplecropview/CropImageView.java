// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no registry serves. An
// ImageView that loads an image from a URI, keeps a crop frame of the chosen shape centred on it (there is
// no dragging of the frame), crops that frame out of the bitmap, and saves a bitmap to a URI. Each request
// runs on the main thread after the caller's current code, and then calls its callback.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        /**
         * This stub has only SQUARE and RATIO_3_4; the library's CropMode has more modes, such as
         * FREE and CIRCLE.
         */
        SQUARE(1, 1), RATIO_3_4(3, 4);

        final int width;
        final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.SQUARE;
    private Uri sourceUri;
    private Bitmap bitmap;
    /** The crop frame in the loaded bitmap's pixels. */
    private RectF frame;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(uri);
    }

    public SaveRequest save(Bitmap image) {
        return new SaveRequest(image);
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (bitmap != null) frame = centredFrame(bitmap.getWidth(), bitmap.getHeight(), mode);
        invalidate();
    }

    /** The crop frame in the loaded image's pixels; null before an image is loaded. */
    public RectF getActualCropRect() {
        return frame == null ? null : new RectF(frame);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a white outline of the frame is drawn, and it cannot be moved or resized; the
        // library also dims the area outside the frame, draws handles and guides, and lets the
        // user drag the frame.
        if (frame != null && getDrawable() != null) {
            RectF onScreen = new RectF(frame);
            getImageMatrix().mapRect(onScreen);
            onScreen.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(onScreen, framePaint);
        }
    }

    private static RectF centredFrame(int w, int h, CropMode mode) {
        float fw = w;
        float fh = (float) w * mode.height / mode.width;
        if (fh > h) {
            fh = h;
            fw = (float) h * mode.width / mode.height;
        }
        float left = (w - fw) / 2f;
        float top = (h - fh) / 2f;
        return new RectF(left, top, left + fw, top + fh);
    }

    private Bitmap decode(Uri uri) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try {
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) throw new IOException("not an image: " + uri);
            return decoded;
        } finally {
            in.close();
        }
    }

    public class LoadRequest {
        private final Uri uri;
        private RectF initialFrameRect;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /** The frame to start with, in the image's pixels; null for the centred frame of the crop mode. */
        public LoadRequest initialFrameRect(RectF rect) {
            initialFrameRect = rect;
            return this;
        }

        public LoadRequest useThumbnail(boolean useThumbnail) {
            // The flag is ignored in this stub. In the library it shows a smaller thumbnail of the
            // image first.
            return this;
        }

        public void execute(final LoadCallback callback) {
            // Decoding runs here on the main thread. The library's requests run on a background
            // executor and hand their results back to the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap loaded = decode(uri);
                        bitmap = loaded;
                        sourceUri = uri;
                        RectF whole = new RectF(0, 0, loaded.getWidth(), loaded.getHeight());
                        frame = initialFrameRect != null && whole.contains(initialFrameRect)
                                ? new RectF(initialFrameRect) : centredFrame(loaded.getWidth(), loaded.getHeight(), cropMode);
                        setImageBitmap(loaded);
                    } catch (Exception e) {
                        if (callback != null) callback.onError(e);
                        return;
                    }
                    if (callback != null) callback.onSuccess();
                }
            });
        }
    }

    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        /** Crops the frame out of the image at the URI (the loaded bitmap if that is the image loaded). */
        public void execute(final CropCallback callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap cropped;
                    try {
                        boolean loadedOne = bitmap != null && (uri == null || uri.equals(sourceUri));
                        Bitmap source = loadedOne ? bitmap : decode(uri);
                        RectF rect = loadedOne ? frame : centredFrame(source.getWidth(), source.getHeight(), cropMode);
                        int left = Math.round(rect.left);
                        int top = Math.round(rect.top);
                        int width = Math.min(Math.round(rect.width()), source.getWidth() - left);
                        int height = Math.min(Math.round(rect.height()), source.getHeight() - top);
                        cropped = Bitmap.createBitmap(source, left, top, width, height);
                    } catch (Exception e) {
                        if (callback != null) callback.onError(e);
                        return;
                    }
                    if (callback != null) callback.onSuccess(cropped);
                }
            });
        }
    }

    public class SaveRequest {
        private final Bitmap image;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        private int quality = 100;

        SaveRequest(Bitmap image) {
            this.image = image;
        }

        public SaveRequest compressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public SaveRequest compressQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public void execute(final Uri saveUri, final SaveCallback callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream out = "file".equals(saveUri.getScheme())
                                ? new FileOutputStream(saveUri.getPath())
                                : getContext().getContentResolver().openOutputStream(saveUri);
                        if (out == null) throw new IOException("cannot write " + saveUri);
                        try {
                            if (!image.compress(format, quality, out)) throw new IOException("compress failed");
                        } finally {
                            out.close();
                        }
                    } catch (Exception e) {
                        if (callback != null) callback.onError(e);
                        return;
                    }
                    if (callback != null) callback.onSuccess(saveUri);
                }
            });
        }
    }
}
