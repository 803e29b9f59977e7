/*
 * Holds one gallery item's id, media URI, MIME type, duration and date taken as an immutable
 * value, rejecting null strings when built and comparing, hashing and printing field by field.
 */
package es.zenvavio.gallerymodule.model;

abstract class $AutoValue_GalleryMedia extends GalleryMedia {

  private final long id;

  private final String mediaUri;

  private final String mimeType;

  private final long duration;

  private final long dateTaken;

  $AutoValue_GalleryMedia(
      long id,
      String mediaUri,
      String mimeType,
      long duration,
      long dateTaken) {
    this.id = id;
    // Both strings are checked here so that equals, hashCode and toString can dereference them
    // without null checks.
    if (mediaUri == null) {
      throw new NullPointerException("Null mediaUri");
    }
    this.mediaUri = mediaUri;
    if (mimeType == null) {
      throw new NullPointerException("Null mimeType");
    }
    this.mimeType = mimeType;
    this.duration = duration;
    this.dateTaken = dateTaken;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String mediaUri() {
    return mediaUri;
  }

  @Override
  public String mimeType() {
    return mimeType;
  }

  @Override
  public long duration() {
    return duration;
  }

  @Override
  public long dateTaken() {
    return dateTaken;
  }

  @Override
  public String toString() {
    return "GalleryMedia{"
        + "id=" + id
        + ", mediaUri=" + mediaUri
        + ", mimeType=" + mimeType
        + ", duration=" + duration
        + ", dateTaken=" + dateTaken
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GalleryMedia) {
      GalleryMedia that = (GalleryMedia) o;
      // Any GalleryMedia can be equal, not just this subclass, because the other side is read
      // through its accessors.
      return (this.id == that.id())
           && (this.mediaUri.equals(that.mediaUri()))
           && (this.mimeType.equals(that.mimeType()))
           && (this.duration == that.duration())
           && (this.dateTaken == that.dateTaken());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // The running value is multiplied by 1000003 before each field is folded in, so swapping two
    // field values changes the hash.
    h$ *= 1000003;
    // XOR-ing the high 32 bits into the low ones lets longs differing only in upper bits hash
    // apart; the compound assignment narrows the result to int.
    h$ ^= (id >>> 32) ^ id;
    h$ *= 1000003;
    h$ ^= mediaUri.hashCode();
    h$ *= 1000003;
    h$ ^= mimeType.hashCode();
    h$ *= 1000003;
    h$ ^= (duration >>> 32) ^ duration;
    h$ *= 1000003;
    h$ ^= (dateTaken >>> 32) ^ dateTaken;
    return h$;
  }

}
