/*
 * Writes a GalleryMedia's five values to a Parcel and rebuilds the object from one, so lists of
 * them can travel in an Intent, as GalleryActivity's result does.
 */
package es.zenvavio.gallerymodule.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_GalleryMedia extends $AutoValue_GalleryMedia {
  public static final Parcelable.Creator<AutoValue_GalleryMedia> CREATOR = new Parcelable.Creator<AutoValue_GalleryMedia>() {
    @Override
    public AutoValue_GalleryMedia createFromParcel(Parcel in) {
      // Reads must follow writeToParcel's order: id, path, mime type, duration, date taken.
      // Swapping two longs would mix values without any error.
      return new AutoValue_GalleryMedia(
          in.readLong(),
          in.readString(),
          in.readString(),
          in.readLong(),
          in.readLong()
      );
    }
    @Override
    public AutoValue_GalleryMedia[] newArray(int size) {
      return new AutoValue_GalleryMedia[size];
    }
  };

  AutoValue_GalleryMedia(long id, String mediaUri, String mimeType, long duration, long dateTaken) {
    super(id, mediaUri, mimeType, duration, dateTaken);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order is the contract createFromParcel reads back.
    dest.writeLong(id());
    dest.writeString(mediaUri());
    dest.writeString(mimeType());
    dest.writeLong(duration());
    dest.writeLong(dateTaken());
  }

  @Override
  public int describeContents() {
    // 0 because no file descriptors are written.
    return 0;
  }
}
