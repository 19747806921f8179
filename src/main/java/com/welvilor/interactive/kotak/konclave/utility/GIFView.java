/*
 * Plays an animated GIF inside an ImageView. setImageResource keeps the ordinary drawable as a
 * fallback and also tries to decode the raw resource as a Movie. onDraw then either lets ImageView
 * draw the still image, or draws the current Movie frame and requests the next one. movieStart is
 * reset whenever a new image is set and is fixed on the first frame drawn, so each GIF starts from
 * its beginning.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that plays the animated GIF given to setImageResource, scaled to fit and centred.
 * When the GIF cannot be decoded as a Movie, it shows as a still image.
 */
public class GIFView extends ImageView {

    private Movie movie;
    /**
     * Uptime in milliseconds of the first drawn frame; 0 means the movie has not started yet.
     */
    private long movieStart;

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        movie = decode(resId);
        movieStart = 0;
        if (movie != null) {
            // Movie draws only on a software canvas.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    private Movie decode(int resId) {
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            Movie decoded = Movie.decodeStream(in);
            // Zero-sized movies are rejected because onDraw divides by their width and height.
            return decoded != null && decoded.width() > 0 && decoded.height() > 0 ? decoded : null;
        } catch (RuntimeException | LinkageError e) {
            // Not a decodable GIF here (or no native decoder): keep the still image.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A duration of 0 is replaced with 1000 so the modulo below never divides by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Loops the animation; a 2400 ms movie that has run for 5000 ms is set to time 200.
        movie.setTime((int) ((now - movieStart) % duration));

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fits the movie inside the content box. With a 300x200 content box and a 100x100 GIF,
        // min(3, 2) = 2, so it is drawn at 200x200 and offset 50 px horizontally.
        float scale = Math.min((float) width / movie.width(), (float) height / movie.height());
        // Before layout the size is 0, so the scale is 0 and nothing is drawn in that pass.
        if (scale <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft() + (width - movie.width() * scale) / 2f,
                getPaddingTop() + (height - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();

        // A view that is not visible stops requesting frames.
        if (getVisibility() == View.VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
