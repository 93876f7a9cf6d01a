/*
 * Supplies images to Html: each img source gets a wrapper drawable at once, showing a light grey
 * 100 dp square, while a new thread downloads the bitmap. On success, the main thread swaps in the
 * bitmap scaled down to the TextView's content width. It then sets the text again so the layout
 * picks up the new bounds.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

/**
 * Html 图片加载：先返回占位图，后台下载完成后替换并刷新 TextView。
 */
public class MyImageGetter implements Html.ImageGetter {
    private Context context;
    private TextView textView;
    private Handler handler = new Handler(Looper.getMainLooper());

    public MyImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable drawable = new UrlDrawable();
        // Converts 100 dp to pixels; at density 2.0 the square is 200 x 200.
        int size = (int) (context.getResources().getDisplayMetrics().density * 100);
        drawable.inner = new ColorDrawable(0xFFEEEEEE);
        drawable.inner.setBounds(0, 0, size, size);
        drawable.setBounds(0, 0, size, size);
        // Uses one thread per image with no cache, so every getDrawable call downloads again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil.download(source);
                // On failure the grey square stays in place.
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the width is limited: a 1600x900 image in a view 800 px wide
                        // becomes 800x450, while narrower images keep their own size.
                        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        if (maxWidth <= 0) {
                            maxWidth = context.getResources().getDisplayMetrics().widthPixels;
                        }
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        if (width > maxWidth) {
                            // The height is scaled first, while width still holds the original
                            // value; integer division truncates the result.
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        drawable.inner = new BitmapDrawable(context.getResources(), bitmap);
                        drawable.inner.setBounds(0, 0, width, height);
                        drawable.setBounds(0, 0, width, height);
                        // Setting the same text again makes the TextView lay out and draw its
                        // spans once more with the new drawable bounds.
                        textView.setText(textView.getText());
                    }
                });
            }
        }).start();
        return drawable;
    }

    /**
     * A stable object handed to Html so its content can be replaced later; layout uses the bounds
     * of this wrapper, and draw passes through to inner.
     */
    private static class UrlDrawable extends Drawable {
        Drawable inner;

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        /**
         * Alpha and colour filters are ignored.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
