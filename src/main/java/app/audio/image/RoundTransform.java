/*
 * Glide calls transform with the requested output size and gets back a pool-backed ARGB_8888
 * bitmap; updateDiskCacheKey supplies the bytes that identify this transformation in Glide's cache
 * keys.
 */
package app.audio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Glide transformation that draws the bitmap returned by TransformationUtils.centerCrop with its
 * corners rounded by radius pixels.
 */
public class RoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, used as both the x and y radius of the rounded rectangle.
     */
    private int radius;

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The bitmap is cropped first so the rounded rectangle covers exactly the output size; a
        // null crop result is passed on as null.
        Bitmap newBitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        if (newBitmap == null) {
            return null;
        }

        // Reuses a pooled bitmap of the cropped size when one is available, otherwise allocates
        // one. Painting the source through a clamped BitmapShader fills only the anti-aliased
        // rounded rectangle and leaves the corners transparent.
        Bitmap dest = pool.get(newBitmap.getWidth(), newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (dest == null) {
            dest = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(newBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, newBitmap.getWidth(), newBitmap.getHeight());
        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
        return dest;
    }

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Writes a fixed name string as UTF-8 and falls back to the platform charset if that
        // encoding is unavailable.
        String s = "com.prisario.music.model.image.RoundTransform";
        try {
            messageDigest.update(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            messageDigest.update(s.getBytes());
        }
    }
}
