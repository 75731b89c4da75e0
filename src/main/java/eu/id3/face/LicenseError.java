/*
 * Names the integer status codes returned by the native license calls, with SUCCESS as 0 and each
 * failure code negative. License checks every raw code against SUCCESS, and for buffer outputs
 * against INSUFFICIENT_BUFFER, which triggers one retry with the size the native side reported.
 */
package eu.id3.face;

/**
* Enumeration of the possible return values.
*/
public enum LicenseError
{
    SUCCESS(0),
    BASE(1),
    MINIMUM(-999),
    LICENSE_NOT_FOUND(-1),
    INVALID_LICENSE(-2),
    EXPIRED_LICENSE(-3),
    INVALID_HARDWARE_ID(-4),
    ALREADY_FULFILLED(-5),
    MODULE_ERROR(-6),
    WRITE_ERROR(-7),
    INSUFFICIENT_BUFFER(-8),
    INVALID_HANDLE(-10),
    INVALID_PARAMETER(-11),
    INSUFFICIENT_LICENSE_CREDITS(-12),
    INVALID_SERIAL(-13),
    INVALID_CREDENTIALS(-15),
    REVOKED_LICENSE(-16),
    BLOCKED_LICENSE(-19),
    UNREACHABLE_SERVER(-20),
    LICENSE_OTHER_ERROR(-100),
    MISSING_FILE(-127),
    DEVICE_NOT_COMPATIBLE(-128);

    private final int value;

    private LicenseError(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static LicenseError fromValue(int value)
    {
        LicenseError[] types = LicenseError.values();
        for (LicenseError type : types)
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        // A code that is not listed, such as -9 or -14, matches no constant and throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
    }
}
