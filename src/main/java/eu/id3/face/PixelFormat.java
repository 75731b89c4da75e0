/*
 * Maps image pixel formats to their integer codes for the native side; getValue gives the code and
 * fromValue scans the constants for a match.
 */
package eu.id3.face;

/**
 * Enumeration of the different pixel formats of an image.
 */
public enum PixelFormat
{
    UNDEFINED(0),
    GRAYSCALE_8BITS(10),
    GRAYSCALE_16BITS(20),
    GRAYSCALE_FLOAT(25),
    BGR_24BITS(30),
    RGB_24BITS(31),
    BGRA(32),
    NV12(40),
    I420(41),
    YUY2(42);

    private final int value;

    private PixelFormat(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static PixelFormat fromValue(int value)
    {
        PixelFormat[] types = PixelFormat.values();
        for (PixelFormat type : types)
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        // An unlisted code, such as 1 or 33, throws here instead of returning UNDEFINED, which
        // only code 0 yields.
        throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
    }
}
