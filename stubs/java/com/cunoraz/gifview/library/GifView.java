// Stand-in for the GifView library's GifView (com.cunoraz.gifview.library), which no reachable
// registry serves: a View that plays, in a loop, the GIF its layout names with android:src
// (e.g. android:src="@raw/loading"), scaled to fit and centred. Where the GIF cannot be played
// as a movie, its first frame is drawn still.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class GifView extends View {

    private Movie movie;
    private Bitmap frame;
    private long start;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The library's own GifView takes its GIF from a custom gif attribute, not android:src, so
        // a layout that sets only that attribute gets an empty view from this class.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
        int resId = a.getResourceId(0, 0);
        a.recycle();
        if (resId != 0) {
            load(resId);
        }
    }

    private void load(int resId) {
        byte[] bytes;
        try (InputStream in = getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        } catch (IOException e) {
            return;
        }
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            movie = null;
            frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = movie != null ? movie.width() : frame != null ? frame.getWidth() : 0;
        int h = movie != null ? movie.height() : frame != null ? frame.getHeight() : 0;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = movie != null ? movie.width() : frame != null ? frame.getWidth() : 0;
        int h = movie != null ? movie.height() : frame != null ? frame.getHeight() : 0;
        if (w <= 0 || h <= 0) {
            return;
        }
        float availableW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableH = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(availableW / w, availableH / h);
        canvas.save();
        canvas.translate(getPaddingLeft() + (availableW - w * scale) / 2, getPaddingTop() + (availableH - h * scale) / 2);
        canvas.scale(scale, scale);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (start == 0) {
                start = now;
            }
            int duration = movie.duration();
            movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
            movie.draw(canvas, 0, 0);
            if (duration > 0 && getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else {
            canvas.drawBitmap(frame, 0, 0, null);
        }
        canvas.restore();
    }
}
