package eu.id3.face;

import java.io.Serializable;

/**
 * The image handle of FaceLib represents a single image.
 * <p>
 * An image can be created from a pixel array or from compressed files or buffers.
 * It may undergo various manipulations: gamma correction, resize, rotation, horizontal and vertical flip. 
 * New images can be created from a rectangular region of an existing image.
 */
public class Image implements AutoCloseable, Serializable {
  private static final long serialVersionUID = 1L;

  static {
    // Loads the native libraries once, when the class is initialized, so every native method below
    // is bound before its first call.
    FaceNative.loadLibraries();
  }

  /**
   * Native initializer. Creates a new image handle.
   *
   * @throws FaceException if an internal error occurs
   */
  public Image() throws FaceException {
    // Native outputs are passed as one-element arrays; nInitialize writes the new handle into slot
    // 0.
    long[] pHandle = new long[]{0L};
    int err = nInitialize(pHandle);
    // Success is 0, so any non-zero code throws and handle keeps its default of 0.
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    } else {
      handle = pHandle[0];
    }
  }

  /**
   * Constructor from an already loaded image handle.
   *
   * @param handle loaded image handle
   * @throws FaceException if an internal error occurs
   */
  public Image(long handle) throws FaceException {
    // Wraps an existing native handle without any native call. close() on this object passes it to
    // nDispose, so only one wrapper of a given handle should be closed.
    this.handle = handle;
  }

  /**
   * {@inheritDoc }
   * Disposes the current image.
   */
  public void close() {
    // The handle goes in and comes back through the array, so this object keeps whatever value
    // nDispose leaves there. The status of nDispose is ignored, so close() never throws.
    long[] pHandle = new long[]{0L};
    pHandle[0] = this.handle;
    nDispose(pHandle);
    this.handle = pHandle[0];
  }

  /**
   * Gets the handle of the native instance.
   *
   * @return the image handle
   */
  public long getHandle() {
    return handle;
  }

  /**
   * Returns a clone of the image.
   * <p>
   *
   * @return a clone of the image, or null if the copy failed
   * @throws FaceException if an internal error occurs
   */
  public Image clone() throws FaceException {
    // The copy target is created first and its handle is given to nCopyTo.
    Image clone = new Image();
    int err = nCopyTo(handle, clone.getHandle());
    // A failed copy returns null instead of throwing, so callers must check the result; only a
    // failure to create the target throws.
    if (err != ImageError.SUCCESS.getValue()) {
      clone.close();
      return null;
    } else {
      return clone;
    }
  }

  /**
   * Returns the raw data of the image.
   *
   * @return the image data
   * @throws FaceException if an internal error occurs
   */
  public byte[] getData() throws FaceException {
    byte[] mData = null;
    int[] pMDataSize = new int[1];
    // A first call with no buffer returns the required size.
    int err = nGetData(handle, mData, pMDataSize);
    // On INSUFFICIENT_BUFFER the first call has written the required length into pMDataSize[0];
    // the array is sized to it and the call is repeated.
    if (err == ImageError.INSUFFICIENT_BUFFER.getValue()) {
      mData = new byte[pMDataSize[0]];
      err = nGetData(handle, mData, pMDataSize);
    }
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    // If the first call already reports success, no array was allocated and null is returned.
    return mData;
  }

  /**
   * Returns the height of the image pixel array.
   *
   * @return the height of the image pixel array
   * @throws FaceException if an internal error occurs
   */
  public int getHeight() throws FaceException {
    // Each getter writes its result into slot 0 of a one-element array; any non-success code
    // becomes FaceException and nothing is returned.
    int[] pMHeight = new int[1];
    int err = nGetHeight(handle, pMHeight);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    return pMHeight[0];
  }

  /**
   * Returns the pixel depth of the buffer.
   * <p>
   *
   * @return the pixel depth of the buffer
   * @throws FaceException if an internal error occurs
   */
  public int getPixelDepth() throws FaceException {
    int[] pMPixelDepth = new int[1];
    int err = nGetPixelDepth(handle, pMPixelDepth);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    return pMPixelDepth[0];
  }

  /**
   * Returns the pixel format of the buffer.
   * <p>
   *
   * @return the pixel format of the buffer
   * @throws FaceException if an internal error occurs
   */
  public PixelFormat getPixelFormat() throws FaceException {
    int[] pMPixelFormat = new int[1];
    int err = nGetPixelFormat(handle, pMPixelFormat);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    // The native int is mapped back to the enum through PixelFormat.fromValue.
    return PixelFormat.fromValue(pMPixelFormat[0]);
  }

  /**
   * Returns the stride of the buffer.
   * <p>
   *
   * @return the stride of the buffer
   * @throws FaceException if an internal error occurs
   */
  public int getStride() throws FaceException {
    int[] pMStride = new int[1];
    int err = nGetStride(handle, pMStride);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    return pMStride[0];
  }

  /**
   * Returns the width of the image pixel array.
   *
   * @return the width of the image pixel array
   * @throws FaceException if an internal error occurs
   */
  public int getWidth() throws FaceException {
    int[] pMWidth = new int[1];
    int err = nGetWidth(handle, pMWidth);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    return pMWidth[0];
  }

  /**
   * Corrects the image's contrast, brightness and gamma.
   *
   * @param contrast contrast to apply
   * @param brightness brightness to apply
   * @param gamma gamma correction coefficient to apply
   * @throws FaceException if an internal error occurs
   */
  public void correctGamma(int contrast, int brightness, float gamma) throws FaceException {
    int err = nCorrectGamma(handle, contrast, brightness, gamma);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Downscales an image if its size exceeds a given value.
   *
   * @param maxSize maximal allowed width or height
   * @return the ratio applied to the image's sizes
   * @throws FaceException if an internal error occurs
   */
  public float downscale(int maxSize) throws FaceException {
    float[] pMScaleRatio = new float[1];
    // maxSize is passed unchecked; the ratio returned is whatever the native call wrote, and
    // callers can use it to map coordinates back to the original size.
    int err = nDownscale(handle, maxSize, pMScaleRatio);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    return pMScaleRatio[0];
  }

  /**
   * Extracts a rectangular region of interest from an image and returns it as a new image.
   *
   * @param bounds rectangular region of interest to be extracted
   * @return the extracted region of the original image
   * @throws FaceException if an internal error occurs
   */
  public Image extractRoi(Rectangle bounds) throws FaceException {
    // The region is copied into a new Image that the caller owns and must close. This image is
    // only read.
    Image imageRoi = new Image();
    int err = nExtractRoi(handle, bounds, imageRoi.getHandle());
    if (err != ImageError.SUCCESS.getValue()) {
      imageRoi.close();
      throw new FaceException(err);
    }
    return imageRoi;
  }

  /**
   * Flips an image horizontally and/or vertically.
   *
   * @param flipHorizontally true if you want the image to be flipped horizontally, false otherwise
   * @param flipVertically true if you want the image to be flipped vertically, false otherwise
   * @throws FaceException if an internal error occurs
   */
  public void flip(final boolean flipHorizontally, final boolean flipVertically) throws FaceException {
    int err = nFlip(handle, flipHorizontally, flipVertically);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Loads an image from an encoded buffer.
   *
   * @param data buffer from which the image is loaded
   * @param pixelFormat pixel format the image data should be converted to
   * @return the loaded image
   * @throws FaceException if an internal error occurs
   */
  public static Image fromBuffer(byte[] data, PixelFormat pixelFormat) throws FaceException {
    Image image = new Image();
    // A null pixelFormat throws NullPointerException before the native call. The new Image is
    // returned only when loading succeeds.
    int err = nFromBuffer(image.getHandle(), data, pixelFormat.getValue());
    if (err != ImageError.SUCCESS.getValue()) {
      image.close();
      throw new FaceException(err);
    }
    return image;
  }

  /**
   * Loads an image from a file.
   *
   * @param filepath the image filename
   * @param pixelFormat pixel format the image data should be converted to
   * @return the loaded image
   * @throws FaceException if an internal error occurs
   */
  public static Image fromFile(String filepath, PixelFormat pixelFormat) throws FaceException {
    Image image = new Image();
    // Reading and decoding happen in the native call; any error code from it becomes
    // FaceException.
    int err = nFromFile(image.getHandle(), filepath, pixelFormat.getValue());
    if (err != ImageError.SUCCESS.getValue()) {
      image.close();
      throw new FaceException(err);
    }
    return image;
  }

  /**
   * Loads an image from a raw pixel buffer.
   *
   * @param pixels buffer from which the image is loaded
   * @param width width of the image
   * @param height height of the image
   * @param stride stride of the image
   * @param srcPixelFormat pixel format of the source data
   * @param dstPixelFormat pixel format the image data should be converted to
   * @return the loaded image
   * @throws FaceException if an internal error occurs
   */
  public static Image fromRawBuffer(byte[] pixels, int width, int height, int stride, PixelFormat srcPixelFormat, PixelFormat dstPixelFormat) throws FaceException {
    Image image = new Image();
    // width, height and stride are passed as given; nothing here checks them against the length of
    // pixels.
    int err = nFromRawBuffer(image.getHandle(), pixels, width, height, stride, srcPixelFormat.getValue(), dstPixelFormat.getValue());
    if (err != ImageError.SUCCESS.getValue()) {
      image.close();
      throw new FaceException(err);
    }
    return image;
  }

  /**
   * Loads an image from Y, U and V planes.
   *
   * @param yPlane buffer from which the y data is loaded
   * @param uPlane buffer from which the u data is loaded
   * @param vPlane buffer from which the v data is loaded
   * @param yWidth width of the Y plane
   * @param yHeight height of the Y plane
   * @param uvPixelStride U/V pixel stride (same for U and V)
   * @param uvRowStride U/V row stride (same for U and V)
   * @param dstPixelFormat pixel format the image data should be converted to
   * @return the loaded image
   * @throws FaceException if an internal error occurs
   */
  public static Image fromYuvPlanes(byte[] yPlane, byte[] uPlane, byte[] vPlane, int yWidth, int yHeight, int uvPixelStride, int uvRowStride, PixelFormat dstPixelFormat) throws FaceException {
    Image image = new Image();
    // U and V share one pixel stride and one row stride; only the Y plane's width and height are
    // given.
    int err = nFromYuvPlanes(image.getHandle(), yPlane, uPlane, vPlane, yWidth, yHeight, uvPixelStride, uvRowStride, dstPixelFormat.getValue());
    if (err != ImageError.SUCCESS.getValue()) {
      image.close();
      throw new FaceException(err);
    }
    return image;
  }

  /**
   * Reallocates the image at the specified size.
   * <p>
   *
   * @param width the new width
   * @param height the new height
   * @param pixelFormat the pixel format
   * @throws FaceException if an internal error occurs
   */
  public void reallocate(final int width, final int height, PixelFormat pixelFormat) throws FaceException {
    // Works in place on this handle; no new Image is created.
    int err = nReallocate(handle, width, height, pixelFormat.getValue());
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Resizes the image at the specified size.
   * <p>
   *
   * @param width the new width
   * @param height the new height
   * @throws FaceException if an internal error occurs
   */
  public void resize(final int width, final int height) throws FaceException {
    // Resizes in place on this handle; no new Image is created.
    int err = nResize(handle, width, height);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Rotates the image.
   *
   * @param angle rotation angle to be applied
   * @throws FaceException if an internal error occurs
   */
  public void rotate(final int angle) throws FaceException {
    // angle is passed unchanged; which values are accepted is decided by the native call, and a
    // rejected one becomes FaceException.
    int err = nRotate(handle, angle);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Saves an image to a file.
   * <p>
   *
   * @param filepath the target filename
   * @param compressionLevel compression level to use
   * @throws FaceException if an internal error occurs
   */
  public void save(String filepath, float compressionLevel) throws FaceException {
    // compressionLevel is passed unchanged to the native encoder.
    int err = nSave(handle, filepath, compressionLevel);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Saves an image into a buffer.
   * <p>
   *
   * @param imageFormat the target format ( see ImageFormat )
   * @param compressionLevel compression level to use
   * @return buffer in which the image is saved
   * @throws FaceException if an internal error occurs
   */
  public byte[] toBuffer(ImageFormat imageFormat, float compressionLevel) throws FaceException {
    byte[] buffer = null;
    int[] pMBufferSize = new int[1];
    // A first call with no buffer returns the required size.
    int err = nToBuffer(handle, imageFormat.getValue(), compressionLevel, buffer, pMBufferSize);
    // Same two-call pattern as getData: the size from the first call sizes the array for the
    // second.
    if (err == ImageError.INSUFFICIENT_BUFFER.getValue()) {
      buffer = new byte[pMBufferSize[0]];
      err = nToBuffer(handle, imageFormat.getValue(), compressionLevel, buffer, pMBufferSize);
    }
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
    // If the first call already reports success, null is returned.
    return buffer;
  }

  /**
   * Saves an image into an image buffer object.
   * <p>
   *
   * @param imageFormat the target format ( see ImageFormat )
   * @param compressionLevel compression level to use
   * @param buffer image buffer in which the image is saved
   * @throws FaceException if an internal error occurs
   */
  public void toBufferObject(ImageFormat imageFormat, float compressionLevel, ImageBuffer buffer) throws FaceException {
    // The encoded result goes into the caller's ImageBuffer, which the caller still owns and must
    // close; a null buffer throws NullPointerException.
    int err = nToBufferObject(handle, imageFormat.getValue(), compressionLevel, buffer.getHandle());
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }

  /**
   * Transposes an image.
   * <p>
   *
   * @throws FaceException if an internal error occurs
   */
  public void transpose() throws FaceException {
    // Transposes in place on this handle.
    int err = nTranspose(handle);
    if (err != ImageError.SUCCESS.getValue()) {
      throw new FaceException(err);
    }
  }


  /**
   * Each native entry point returns a status code, 0 for success, and writes its outputs into
   * array arguments or into the handles passed in.
   */
  static native int nInitialize(long[] pHandle);

  static native int nDispose(long[] pHandle);

  static native int nCopyTo(long handle, long mCopy);

  static native int nGetData(long handle, byte[] mData, int[] pMDataSize);

  static native int nGetHeight(long handle, int[] pMHeight);

  static native int nGetPixelDepth(long handle, int[] pMPixelDepth);

  static native int nGetPixelFormat(long handle, int[] pMPixelFormat);

  static native int nGetStride(long handle, int[] pMStride);

  static native int nGetWidth(long handle, int[] pMWidth);

  static native int nCorrectGamma(long handle, int contrast, int brightness, float gamma);


  static native int nDownscale(long handle, int maxSize, float[] pMScaleRatio);

  static native int nExtractRoi(long handle, Rectangle bounds, long mImageRoi);

  static native int nFlip(long handle, boolean flipHorizontally, boolean flipVertically);

  static native int nFromBuffer(long handle, byte[] data, int pixelFormat);

  static native int nFromFile(long handle, String filepath, int pixelFormat);

  static native int nFromRawBuffer(long handle, byte[] pixels, int width, int height, int stride, int srcPixelFormat, int dstPixelFormat);

  static native int nFromYuvPlanes(long handle, byte[] yPlane, byte[] uPlane, byte[] vPlane, int yWidth, int yHeight, int uvPixelStride, int uvRowStride, int dstPixelFormat);

  static native int nReallocate(long handle, int width, int height, int pixelFormat);

  static native int nResize(long handle, int width, int height);

  static native int nRotate(long handle, int angle);

  static native int nSave(long handle, String filepath, float compressionLevel);

  static native int nToBuffer(long handle, int imageFormat, float compressionLevel, byte[] buffer, int[] pMBufferSize);
  
  static native int nToBufferObject(long handle, int imageFormat, float compressionLevel, long imageBuffer);

  static native int nTranspose(long handle);

  /**
   * Native handle; 0 until nInitialize succeeds, and after close() it holds whatever nDispose
   * wrote back.
   */
  private long handle;

}
