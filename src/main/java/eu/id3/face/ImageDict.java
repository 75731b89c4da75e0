package eu.id3.face;

import java.io.Serializable;

/**
 * The imageDict handle of FaceLib represents a dictionary of images.
 * <p>
 * Each image has a string key in the dictionary.
 */
public class ImageDict implements AutoCloseable, Serializable {
  private static final long serialVersionUID = 1L;

  static {
    FaceNative.loadLibraries();
  }

  /**
   * Native initializer. Creates a new imageDict handle.
   *
   * @throws FaceException if an internal error occurs
   */
  public ImageDict() throws FaceException {
    long[] pHandle = new long[]{0L};
    int err = nInitialize(pHandle);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    } else {
      handle = pHandle[0];
    }
  }

  /**
   * Constructor from an already loaded imageDict handle.
   *
   * @param handle loaded imageDict handle
   * @throws FaceException if an internal error occurs
   */
  public ImageDict(long handle) throws FaceException {
    // Wraps an existing handle without any native call; closing this object disposes that handle.
    this.handle = handle;
  }

  /**
   * {@inheritDoc }
   */
  public void close() {
    // The status of nDispose is ignored, and the handle is replaced with the value it writes back.
    long[] pHandle = new long[]{0L};
    pHandle[0] = this.handle;
    nDispose(pHandle);
    this.handle = pHandle[0];
  }

  /**
   * Gets the handle of the native instance.
   *
   * @return the imageDict handle
   */
  public long getHandle() {
    return handle;
  }

  /**
   * Returns a clone of the imageDict.
   * <p>
   *
   * @return a clone of the imageDict, or null if the copy failed
   * @throws FaceException if an internal error occurs
   */
  public ImageDict clone() throws FaceException {
    ImageDict clone = new ImageDict();
    int err = nCopyTo(handle, clone.getHandle());
    // A failed copy returns null, not an exception, so callers must check the result.
    if (err != ImageError.SUCCESS.getValue()) {
      clone.close();
      return null;
    } else {
      return clone;
    }
  }

  /**
   * Adds an image to this imageDict.
   * <p>
   *
   * @param key the key with which the image shall be associated
   * @param imageItem the image to add
   * @throws FaceException if an internal error occurs
   */
  public void add(final String key, final Image imageItem) throws FaceException {
    // The image's handle is passed to the native dictionary under key; any non-success code,
    // whatever the cause, becomes FaceException.
    int err = nAdd(handle, key, imageItem.getHandle());
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Empties this imageDict.
   * <p>
   *
   * @throws FaceException if an internal error occurs
   */
  public void clear() throws FaceException {
    int err = nClear(handle);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Gets an image from this imageDict.
   * <p>
   *
   * @param key the key with which the image was associated
   * @return the image from this imageDict
   * @throws FaceException if an internal error occurs
   */
  public Image get(String key) throws FaceException {
    // A new Image is created to receive the entry; the caller owns it and must close it. When the
    // lookup fails, it is not returned.
    Image imageItem = new Image();
    int err = nGet(handle, key, imageItem.getHandle());
    if (err != ImageError.SUCCESS.getValue()) {
      imageItem.close();
      throw new FaceException(err);
    }
    return imageItem;
  }

  /**
   * Gets the number of images in this imageDict.
   * <p>
   *
   * @return the number of images in this imageDict
   * @throws FaceException if an internal error occurs
   */
  public int getCount() throws FaceException {
    int[] pMCount = new int[1];
    // The count is written into slot 0; it reflects the native dictionary at the time of the call.
    int err = nGetCount(handle, pMCount);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    return pMCount[0];
  }

  /**
   * Removes an image from this imageDict.
   * <p>
   *
   * @param key the key of the image to remove
   * @throws FaceException if an internal error occurs
   */
  public void remove(String key) throws FaceException {
    // Removal is by key only; any non-success code becomes FaceException.
    int err = nRemove(handle, key);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  static native int nInitialize(long[] pHandle);

  static native int nDispose(long[] pHandle);

  static native int nCopyTo(long handle, long mCopy);

  static native int nAdd(long handle, String key, long imageItem);

  static native int nClear(long handle);

  static native int nGet(long handle, String key, long imageItem);

  static native int nGetCount(long handle, int[] pMCount);

  static native int nRemove(long handle, String key);

  private long handle;

}
