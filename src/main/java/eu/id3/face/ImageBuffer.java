package eu.id3.face;

import java.io.Serializable;

/**
 *  Internal handle used to hold an image buffer.
 */
public class ImageBuffer implements AutoCloseable, Serializable {
  private static final long serialVersionUID = 1L;

  static {
    FaceNative.loadLibraries();
  }

  /**
   * Native initializer. Initializes the imageBuffer handle.
   *
   * @throws FaceException if an internal error occurs
   */
  public ImageBuffer() throws FaceException {
    long[] pHandle = new long[]{0L};
    int err = nInitialize(pHandle);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    } else {
      handle = pHandle[0];
    }
  }

  /**
   * Constructor from an already loaded image buffer handle.
   *
   * @param handle loaded image buffer handle
   * @throws FaceException if an internal error occurs
   */
  public ImageBuffer(long handle) throws FaceException {
    // Wraps an existing handle without any native call; closing this object disposes that handle.
    this.handle = handle;
  }

  /**
   * {@inheritDoc }
   * Disposes the current image buffer.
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
   * @return the imageBuffer handle
   */
  public long getHandle() {
    return handle;
  }

  /**
   * Returns a clone of the imageBuffer.
   * <p>
   *
   * @return a clone of the imageBuffer, or null if the copy failed
   * @throws FaceException if an internal error occurs
   */
  public ImageBuffer clone() throws FaceException {
    ImageBuffer clone = new ImageBuffer();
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
   * Returns the data held by this image buffer.
   *
   * @return the buffer data
   * @throws FaceException if an internal error occurs
   */
  public byte[] getData() throws FaceException {
    byte[] mData = null;
    int[] pMDataSize = new int[1];
    // A first call with no buffer returns the required size.
    int err = nGetData(handle, mData, pMDataSize);
    // The second call gets an array sized from the first call's result. If the first call already
    // succeeds, null is returned.
    if (err == ImageError.INSUFFICIENT_BUFFER.getValue()) {
      mData = new byte[pMDataSize[0]];
      err = nGetData(handle, mData, pMDataSize);
    }
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    return mData;
  }
  

  static native int nInitialize(long[] pHandle);
  static native int nDispose(long[] pHandle);
  static native int nCopyTo(long handle, long mCopy);
  static native int nGetData(long handle, byte[] mData, int[] pMDataSize);
  private long handle;

}
