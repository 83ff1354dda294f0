/*
 * Loads images with Glide into an ImageView, showing the same grey ColorDrawable while loading and
 * on failure. loadBanner also centre-crops so the picture fills the view. loadPic2 leaves scaling
 * to Glide and the view's scale type.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading over Glide, with a grey placeholder while loading and when the picture fails.
 */
public class GlideUtil {

    private static final int PLACEHOLDER = 0xFFDDDDDD;

    /** A video thumbnail. */
    public static void loadPic2(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle. A new placeholder
        // drawable is made on each call.
        Glide.with(context).load(url).placeholder(new ColorDrawable(PLACEHOLDER))
                .error(new ColorDrawable(PLACEHOLDER)).into(imageView);
    }

    /** A banner picture, filling its page. */
    public static void loadBanner(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().placeholder(new ColorDrawable(PLACEHOLDER))
                .error(new ColorDrawable(PLACEHOLDER)).into(imageView);
    }
}
