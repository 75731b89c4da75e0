package eu.id3.face;

/**
 * File format to be used for image files.
 * <p>
 */
public enum ImageFormat {

  /**
   * Bitmap format (.bmp)
   */
  BMP(0),
  /**
   * Joint Photographic Expert Group format (JPEG, .jpg or .jpeg )
   */
  JPEG(2),
  /**
   * Portable Network Graphics format (PNG, .png)
   */
  PNG(13),
  /**
   * Tagged Image File Format (.tiff or .tif )
   */
  TIFF(18),
  /**
   * JPEG 2000 format (.jp2)
   */
  JPEG_2000(30),
  /**
   * WEBP format (.webp)
   */
  WEBP(31),
  /**
   * RAW data
   */
  RAW(34);
  /**
   * Values are sparse native codes (0, 2, 13, ...), not ordinals; pass getValue() to native calls,
   * never ordinal().
   */
  private final int value;

  private ImageFormat(int value) {
    this.value = value;
  }

  /**
   * Gets the enum value .
   *
   * @return the value .
   */
  public int getValue() {
    return value;
  }

  /**
   * Returns the enum value based on its associated int value.
   *
   * @param value associated int value.
   * @throws IllegalArgumentException if the enum value is not found.
   * @return the associated enum value.
   */
  public static ImageFormat fromValue(int value) {
    // Codes in the gaps, such as 1, throw IllegalArgumentException.
    ImageFormat[] types = ImageFormat.values();
    for (ImageFormat type : types) {
      if (type.getValue() == value) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
  }
}
