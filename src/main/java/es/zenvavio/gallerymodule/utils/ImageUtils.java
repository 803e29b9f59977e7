package es.zenvavio.gallerymodule.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImageUtils {

    /**
     * Loads the file at path into imageView, decoded at width x height; Glide does the work off
     * the main thread.
     */
    public static void loadImageFromUri(Context context, String path, ImageView imageView,
                                        int width, int height) {
        Glide.with(context)
                .load(new File(path))
                .override(width, height)
                .into(imageView);
    }
}
