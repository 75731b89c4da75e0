package eu.id3.face;

import java.io.Serializable;

/**
 * The imageList handle of FaceLib represents a list of images.
 * <p>
 * Each image has an index in the list.
 */
public class ImageList implements AutoCloseable, Serializable {
  private static final long serialVersionUID = 1L;

  static {
    FaceNative.loadLibraries();
  }

  /**
   * Native initializer. Creates a new imageList handle.
   *
   * @throws FaceException if an internal error occurs
   */
  public ImageList() throws FaceException {
    long[] pHandle = new long[]{0L};
    int err = nInitialize(pHandle);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    } else {
      handle = pHandle[0];
    }
  }

  /**
   * Constructor from an already loaded image list handle.
   *
   * @param handle loaded image list handle
   * @throws FaceException if an internal error occurs
   */
  public ImageList(long handle) throws FaceException {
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
   * @return the imageList handle
   */
  public long getHandle() {
    return handle;
  }

  /**
   * Returns a clone of the imageList.
   * <p>
   *
   * @return a clone of the imageList, or null if the copy failed
   * @throws FaceException if an internal error occurs
   */
  public ImageList clone() throws FaceException {
    ImageList clone = new ImageList();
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
   * Adds an image to this imageList.
   * <p>
   *
   * @param imageItem the image to add
   * @throws FaceException if an internal error occurs
   */
  public void add(final Image imageItem) throws FaceException {
    // The image's handle is passed to the native list; any non-success code becomes FaceException.
    int err = nAdd(handle, imageItem.getHandle());
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Empties this imageList.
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
   * Gets an image from this imageList.
   * <p>
   *
   * @param index the index of the image
   * @return the image from this imageList
   * @throws FaceException if an internal error occurs
   */
  public Image get(int index) throws FaceException {
    // A new Image is created to receive the entry; the caller owns it and must close it. index is
    // not range-checked here, so an out-of-range index is left to the native call.
    Image imageItem = new Image();
    int err = nGet(handle, index, imageItem.getHandle());
    if (err != ImageError.SUCCESS.getValue()) {
      imageItem.close();
      throw new FaceException(err);
    }
    return imageItem;
  }

  /**
   * Gets the number of images in this imageList.
   * <p>
   *
   * @return the number of images in this imageList
   * @throws FaceException if an internal error occurs
   */
  public int getCount() throws FaceException {
    // The count is written into slot 0 of the array.
    int[] pMCount = new int[1];
    int err = nGetCount(handle, pMCount);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    return pMCount[0];
  }

  /**
   * Removes an image from this imageList.
   * <p>
   *
   * @param index the index of the image
   * @throws FaceException if an internal error occurs
   */
  public void removeAt(int index) throws FaceException {
    // index is passed unchecked; any non-success code from the native call becomes FaceException.
    int err = nRemoveAt(handle, index);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  static native int nInitialize(long[] pHandle);

  static native int nDispose(long[] pHandle);

  static native int nCopyTo(long handle, long mCopy);

  static native int nAdd(long handle, long imageItem);

  static native int nClear(long handle);

  static native int nGet(long handle, int index, long imageItem);

  static native int nGetCount(long handle, int[] pMCount);

  static native int nRemoveAt(long handle, int index);

  private long handle;

}
