package eu.id3.face;

/**
 * Image error.
 * <p>
 */
public enum ImageError {

  /**
   * No error; the function was successful.
   */
  SUCCESS(0),
  /**
   * Base value for the error codes of this module.
   */
  BASE(-3000),
  /**
   * Minimum allowed value for error codes of this module.
   */
  MINIMUM(-3999),
  /**
   * An image handle has been given that is not valid.
   */
  INVALID_HANDLE(-3001),
  /**
   * A parameter of the function is invalid.
   */
  INVALID_PARAMETER(-3002),
  /**
   * A buffer allocated by the caller is too small for the data returned by the function.
   */
  INSUFFICIENT_BUFFER(-3003),
  /**
   * Image sizes do not match.
   */
  IMAGE_SIZE_MISMATCH(-3004),
  /**
   * Pixel formats do not match.
   */
  PIXEL_FORMAT_MISMATCH(-3005),
  /**
   * A key was not unique within a key-value pair container.
   */
  KEY_ALREADY_EXISTS(-3006),
  /**
   * A specified key was not found.
   */
  KEY_NOT_FOUND(-3007),
  /**
   * A pixel format was not valid.
   */
  INVALID_PIXEL_FORMAT(-3008);
  private final int value;

  private ImageError(int value) {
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
  public static ImageError fromValue(int value) {
    // BASE and MINIMUM mark the range of this module, -3000 down to -3999, and are not errors. The
    // search still matches them, so fromValue(-3000) returns BASE. Values are unique, so the first
    // match is the only one. Codes outside this enum throw IllegalArgumentException.
    ImageError[] types = ImageError.values();
    for (ImageError type : types) {
      if (type.getValue() == value) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
  }
}
