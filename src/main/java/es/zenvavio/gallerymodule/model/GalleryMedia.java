package es.zenvavio.gallerymodule.model;

import android.os.Parcelable;

/**
 * One picture of the device's gallery. The values are held by the generated
 * $AutoValue_GalleryMedia and parcelled by AutoValue_GalleryMedia; mediaUri is the file path.
 */
public abstract class GalleryMedia implements Parcelable {

    public static GalleryMedia create(long id, String mediaUri, String mimeType, long duration,
                                      long dateTaken) {
        return new AutoValue_GalleryMedia(id, mediaUri, mimeType, duration, dateTaken);
    }

    public abstract long id();

    public abstract String mediaUri();

    public abstract String mimeType();

    public abstract long duration();

    public abstract long dateTaken();
}
