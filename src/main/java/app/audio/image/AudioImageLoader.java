/*
 * Loads images into ImageViews through Glide: either a cover for an Audio, or an image at a path
 * drawn through RoundTransform with rounded corners. Every entry point first calls
 * isActivityDestroyed and returns without loading when the view belongs to a destroyed
 * BaseActivity, because Glide refuses to start loads for a destroyed activity. The two rounded
 * variants differ in their placeholder: a fixed music icon, or whatever the view already shows.
 */
package app.audio.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.util.Preconditions;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import tool.audio.cutter.ringtonemaker.R;

public class AudioImageLoader {

    /**
     * Loads the cover at the path GiftUtils.getGiftCachePath derives from the audio's data, uses
     * the same default drawable as placeholder and error image, and disables the crossfade.
     */
    public static void loadAudioCover(ImageView imageView, Audio audio) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(GiftUtils.getGiftCachePath(audio.getData()))
                .placeholder(R.drawable.appwall_default)
                .error(R.drawable.appwall_default)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadRounded(ImageView imageView, String path, int radius) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        // The music icon is shown while the image loads.
        Drawable drawable = imageView.getContext().getResources().getDrawable(R.drawable.icon_music);
        BaseRequestOptions requestBuilder = Glide.with(imageView.getContext()).load(path)
                .placeholder(drawable);
        // Forces 32-bit ARGB decoding for both still bitmaps and GIF frames by setting the decode
        // option under both the Downsampler and GifOptions keys.
        DecodeFormat decodeFormat = DecodeFormat.PREFER_ARGB_8888;
        Preconditions.checkNotNull(decodeFormat, "Argument must not be null");
        requestBuilder = requestBuilder.set(Downsampler.DECODE_FORMAT, decodeFormat);
        requestBuilder = requestBuilder.set(GifOptions.DECODE_FORMAT, decodeFormat);
        ((RequestBuilder) requestBuilder.transform(new RoundTransform(radius))
                .dontAnimate())
                .into(imageView);
    }

    public static void loadRoundedWithPlaceholder(ImageView imageView, String path, int radius) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        // Requests a Bitmap and delivers it through a BitmapImageViewTarget. The view's current
        // drawable is reused as placeholder and error image, so the previous picture stays visible
        // while loading and after a failure. Both source and transformed results are written to
        // the disk cache.
        RequestBuilder requestBuilder = Glide.with(imageView.getContext()).asBitmap();
        requestBuilder.load(path);
        ((RequestBuilder) requestBuilder.transform(new RoundTransform(radius))
                .placeholder(imageView.getDrawable())
                .error(imageView.getDrawable())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new BitmapImageViewTarget(imageView));
    }


    /**
     * Only BaseActivity contexts are checked; any other context, including an Application or a
     * plain Activity, is treated as alive.
     */
    private static boolean isActivityDestroyed(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            return baseActivity.isDestroyed();
        }
        return false;
    }

}
