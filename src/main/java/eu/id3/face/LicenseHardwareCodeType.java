/*
 * Names the hardware code kinds that License passes to the native hardware-code queries through
 * getValue(), and fromValue maps a code back to its constant.
 */
package eu.id3.face;

/**
* Enumeration of the possible hardware code types.
*/
public enum LicenseHardwareCodeType
{
    /**
     * The codes are not in numeric order and skip 2 and 4, so fromValue scans every constant
     * rather than indexing by value.
     */
    WINDOWS_OS(1),
    WINDOWS_USB(11),
    LINUX_OS(3),
    ANDROID(5),
    ANDROID_PACKAGE_NAME(6),
    IOS(7),
    MACOS(8),
    JETSON_NANO(9),
    IOS_BUNDLEID(10);

    private final int value;

    private LicenseHardwareCodeType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static LicenseHardwareCodeType fromValue(int value)
    {
        LicenseHardwareCodeType[] types = LicenseHardwareCodeType.values();
        for (LicenseHardwareCodeType type : types)
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
    }
}
