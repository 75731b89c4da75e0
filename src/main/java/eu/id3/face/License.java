package eu.id3.face;

import java.util.Arrays;

/**
* Class that provides information regarding an ID3 product license.
*/
public class License
{
    /**
     * Loads the native libraries.
     */
    static
    {
        // Runs once when the class is first used, so the native libraries are loaded before any of
        // the native methods below can be called.
        FaceNative.loadLibraries();
    }

    /**
     * Initializes a license using the provided files and credentials.
     * @param hardwareCode The hardware code of the machine for which the product element is to be reactivated.
     * @param login The login of the account to use for the generation.
     * @param password The password of the account to use for the generation.
     * @param productReference The ID3 license reference of the product element to be generated.
     * @param commentary Sets a commentary on the license file to be loaded. This parameter is optional.
     * @param path The complete file path of the license to be initialized.
     */
    public static void activate(String hardwareCode, String login, String password, String productReference, String commentary, String path) throws FaceException
    {
        // The native call returns a LicenseError value. Anything other than SUCCESS, including a
        // code the enum does not list, is thrown as a FaceException carrying the raw code.
        int err = nActivate(hardwareCode, login, password, productReference, commentary, path);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Initializes a license using the provided activation key.
     * @param hardwareCode The hardware code of the machine for which the product element is to be reactivated.
     * @param activationKey The ID3 activation key of the product element to be generated.
     * @param commentary Sets a commentary on the license file to be loaded. This parameter is optional.
     * @param path The complete file path of the license to be initialized.
     */
    public static void activateActivationKey(String hardwareCode, String activationKey, String commentary, String path) throws FaceException
    {
        int err = nActivateActivationKey(hardwareCode, activationKey, commentary, path);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Initializes a license using the provided activation key, and get the license data as buffer.
     * @param hardwareCode The hardware code of the machine for which the product element is to be reactivated.
     * @param activationKey The ID3 activation key of the product element to be generated.
     * @param commentary Sets a commentary on the license file to be loaded. This parameter is optional.
     */
    public static byte[] activateActivationKeyBuffer(String hardwareCode, String activationKey, String commentary) throws FaceException
    {
        // First attempt uses a 2048-byte buffer. The one-element size array is both input and
        // output: it passes the capacity in, and the code then reads it back as the length to keep
        // or to allocate.
        byte[] licenseFileBuffer = new byte[2048];
        int[] licenseFileBufferSizeArray = new int[] {licenseFileBuffer.length};
        int err = nActivateActivationKeyBuffer(hardwareCode, activationKey, commentary, licenseFileBuffer, licenseFileBufferSizeArray);

        // On first-try success the result is trimmed to the reported length. For example, 2048
        // bytes allocated and 1500 reported gives a 1500-byte array.
        if (err == LicenseError.SUCCESS.getValue())
        {
            return Arrays.copyOf(licenseFileBuffer, licenseFileBufferSizeArray[0]);
        }
        else if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            // The reported size becomes the new capacity and the call is repeated exactly once. A
            // second INSUFFICIENT_BUFFER, or any other code, falls through to the throw below.
            licenseFileBuffer = new byte[licenseFileBufferSizeArray[0]];
            err = nActivateActivationKeyBuffer(hardwareCode, activationKey, commentary, licenseFileBuffer, licenseFileBufferSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        // Returned without trimming; its length is the size reported by the first call.
        return licenseFileBuffer;
    }

    /**
     * Initializes a license using the provided files and credentials, and get the license data as buffer.
     * @param hardwareCode The hardware code of the machine for which the product element is to be reactivated.
     * @param login The login of the account to use for the generation.
     * @param password The password of the account to use for the generation.
     * @param productReference The ID3 license reference of the product element to be generated.
     * @param commentary Sets a commentary on the license file to be loaded. This parameter is optional.
     */
    public static byte[] activateBuffer(String hardwareCode, String login, String password, String productReference, String commentary) throws FaceException
    {
        // Same two-attempt pattern as activateActivationKeyBuffer: a 2048-byte first try, one
        // resized retry, and a trimmed copy only on first-try success.
        byte[] licenseFileBuffer = new byte[2048];
        int[] licenseFileBufferSizeArray = new int[] {licenseFileBuffer.length};
        int err = nActivateBuffer(hardwareCode, login, password, productReference, commentary, licenseFileBuffer, licenseFileBufferSizeArray);

        if (err == LicenseError.SUCCESS.getValue())
        {
            return Arrays.copyOf(licenseFileBuffer, licenseFileBufferSizeArray[0]);
        }
        else if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            licenseFileBuffer = new byte[licenseFileBufferSizeArray[0]];
            err = nActivateBuffer(hardwareCode, login, password, productReference, commentary, licenseFileBuffer, licenseFileBufferSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return licenseFileBuffer;
    }

    /**
     * Initializes a license using the provided serial key.
     * @param hardwareCode The hardware code of the machine for which the product element is to be reactivated.
     * @param serialKey The ID3 serial key of the product element to be generated.
     * @param commentary Sets a commentary on the license file to be loaded. This parameter is optional.
     * @param path The complete file path of the license to be initialized.
     */
    public static void activateSerialKey(String hardwareCode, String serialKey, String commentary, String path) throws FaceException
    {
        int err = nActivateSerialKey(hardwareCode, serialKey, commentary, path);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Initializes a license using the provided serial key, and get the license data as buffer.
     * @param hardwareCode The hardware code of the machine for which the product element is to be reactivated.
     * @param serialKey The ID3 serial key of the product element to be generated.
     * @param commentary Sets a commentary on the license file to be loaded. This parameter is optional.
     */
    public static byte[] activateSerialKeyBuffer(String hardwareCode, String serialKey, String commentary) throws FaceException
    {
        // Same two-attempt pattern as activateActivationKeyBuffer: a 2048-byte first try, one
        // resized retry, and a trimmed copy only on first-try success.
        byte[] licenseFileBuffer = new byte[2048];
        int[] licenseFileBufferSizeArray = new int[] {licenseFileBuffer.length};
        int err = nActivateSerialKeyBuffer(hardwareCode, serialKey, commentary, licenseFileBuffer, licenseFileBufferSizeArray);

        if (err == LicenseError.SUCCESS.getValue())
        {
            return Arrays.copyOf(licenseFileBuffer, licenseFileBufferSizeArray[0]);
        }
        else if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            licenseFileBuffer = new byte[licenseFileBufferSizeArray[0]];
            err = nActivateSerialKeyBuffer(hardwareCode, serialKey, commentary, licenseFileBuffer, licenseFileBufferSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return licenseFileBuffer;
    }

    /**
     * Checks the validity of the registered module for the specified module name.
     * @param moduleName The name of the module to be validated.
     */
    public static void checkModule(String moduleName) throws FaceException
    {
        // The method returns nothing, so this exception is the only sign that the module check
        // failed.
        int err = nCheckModule(moduleName);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Obtains the current license file expiration date.
     */
    public static String getExpiryDate() throws FaceException
    {
        // First attempt uses a 256-byte buffer. The size array goes in as the capacity and comes
        // back as the length to keep.
        byte[] expiryDate = new byte[256];
        int[] expiryDateSizeArray = new int[] {expiryDate.length};
        int err = nGetExpiryDate(expiryDate, expiryDateSizeArray);
        // Only INSUFFICIENT_BUFFER triggers the single resized retry; every other error goes
        // straight to the throw.
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            expiryDate = new byte[expiryDateSizeArray[0]];
            err = nGetExpiryDate(expiryDate, expiryDateSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        // Bytes are decoded with the platform default charset and then cut to the reported length,
        // which drops the unused tail of the buffer. For example, 256 allocated and 10 reported
        // keeps the first 10 characters.
        return new String(expiryDate).substring(0, expiryDateSizeArray[0]);
    }

    /**
     * Obtains the hardware code (according to the specified type) of the external drive.
     * @param hardwareCodeType An enumeration specifying the desired hardware code type.
     * @param externalDrivePath The path of the external drive.
     */
    public static String getExternalDriveHardwareCode(LicenseHardwareCodeType hardwareCodeType, String externalDrivePath) throws FaceException
    {
        byte[] code = new byte[256];
        int[] codeSizeArray = new int[] {code.length};
        // A null hardwareCodeType throws NullPointerException at getValue(), before any native
        // call is made.
        int err = nGetExternalDriveHardwareCode(hardwareCodeType.getValue(), code, codeSizeArray, externalDrivePath);
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            code = new byte[codeSizeArray[0]];
            err = nGetExternalDriveHardwareCode(hardwareCodeType.getValue(), code, codeSizeArray, externalDrivePath);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return new String(code).substring(0, codeSizeArray[0]);
    }

    /**
     * Obtains the current host machine hardware code, according to the specified hardware code type.
     * @param hardwareCodeType An enumeration specifying the desired hardware code type.
     */
    public static String getHostHardwareCode(LicenseHardwareCodeType hardwareCodeType) throws FaceException
    {
        byte[] code = new byte[256];
        int[] codeSizeArray = new int[] {code.length};
        // Same 256-byte, single-retry pattern as getExpiryDate. A null hardwareCodeType fails at
        // getValue() before the native call.
        int err = nGetHostHardwareCode(hardwareCodeType.getValue(), code, codeSizeArray);
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            code = new byte[codeSizeArray[0]];
            err = nGetHostHardwareCode(hardwareCodeType.getValue(), code, codeSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return new String(code).substring(0, codeSizeArray[0]);
    }

    /**
     * Obtains the hardware ID contained in the current license file.
     */
    public static String getLicenseFileHardwareCode() throws FaceException
    {
        byte[] licenseFileHardwareCode = new byte[256];
        int[] licenseFileHardwareCodeSizeArray = new int[] {licenseFileHardwareCode.length};
        // Same 256-byte, single-retry, trim-to-reported-length pattern as getExpiryDate.
        int err = nGetLicenseFileHardwareCode(licenseFileHardwareCode, licenseFileHardwareCodeSizeArray);
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            licenseFileHardwareCode = new byte[licenseFileHardwareCodeSizeArray[0]];
            err = nGetLicenseFileHardwareCode(licenseFileHardwareCode, licenseFileHardwareCodeSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return new String(licenseFileHardwareCode).substring(0, licenseFileHardwareCodeSizeArray[0]);
    }

    /**
     * Obtains the serial number of the current license file.
     */
    public static String getLicenseFileSerial() throws FaceException
    {
        byte[] licenseFileSerial = new byte[256];
        int[] licenseFileSerialSizeArray = new int[] {licenseFileSerial.length};
        // Same 256-byte, single-retry, trim-to-reported-length pattern as getExpiryDate.
        int err = nGetLicenseFileSerial(licenseFileSerial, licenseFileSerialSizeArray);
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            licenseFileSerial = new byte[licenseFileSerialSizeArray[0]];
            err = nGetLicenseFileSerial(licenseFileSerial, licenseFileSerialSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return new String(licenseFileSerial).substring(0, licenseFileSerialSizeArray[0]);
    }

    /**
     * Obtains the license file client ID.
     */
    public static String getLicenseName() throws FaceException
    {
        byte[] licenseName = new byte[256];
        int[] licenseNameSizeArray = new int[] {licenseName.length};
        // Same 256-byte, single-retry, trim-to-reported-length pattern as getExpiryDate.
        int err = nGetLicenseName(licenseName, licenseNameSizeArray);
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            licenseName = new byte[licenseNameSizeArray[0]];
            err = nGetLicenseName(licenseName, licenseNameSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return new String(licenseName).substring(0, licenseNameSizeArray[0]);
    }

    /**
     * Obtains the license file owner.
     */
    public static String getLicenseOwner() throws FaceException
    {
        byte[] licenseOwner = new byte[256];
        int[] licenseOwnerSizeArray = new int[] {licenseOwner.length};
        // Same 256-byte, single-retry, trim-to-reported-length pattern as getExpiryDate.
        int err = nGetLicenseOwner(licenseOwner, licenseOwnerSizeArray);
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            licenseOwner = new byte[licenseOwnerSizeArray[0]];
            err = nGetLicenseOwner(licenseOwner, licenseOwnerSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return new String(licenseOwner).substring(0, licenseOwnerSizeArray[0]);
    }

    /**
     * Obtains the path of the current license file.
     */
    public static String getLicensePath() throws FaceException
    {
        byte[] licensePath = new byte[256];
        int[] licensePathSizeArray = new int[] {licensePath.length};
        // Same 256-byte, single-retry, trim-to-reported-length pattern as getExpiryDate.
        int err = nGetLicensePath(licensePath, licensePathSizeArray);
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            licensePath = new byte[licensePathSizeArray[0]];
            err = nGetLicensePath(licensePath, licensePathSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return new String(licensePath).substring(0, licensePathSizeArray[0]);
    }

    /**
     * Obtains the current license file type.
     */
    public static LicenseType getLicenseType() throws FaceException
    {
        int[] licenseTypeArray = new int[1];
        // The native side writes the type code into the single element. It is converted to
        // LicenseType only after SUCCESS.
        int err = nGetLicenseType(licenseTypeArray);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return LicenseType.fromValue(licenseTypeArray[0]);
    }

    /**
     * Obtains the number of modules in the current license.
     */
    public static int getModuleCount() throws FaceException
    {
        int[] countArray = new int[1];
        // Single-element out slot, read only after SUCCESS.
        int err = nGetModuleCount(countArray);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return countArray[0];
    }

    /**
     * Obtains the name of the authorized module at the specified index.
     * @param index The index of the module whose name is to be obtained.
     */
    public static String getModuleName(int index) throws FaceException
    {
        byte[] name = new byte[256];
        int[] nameSizeArray = new int[] {name.length};
        // The index is passed to the native side unchanged on both attempts; the Java code does no
        // range check.
        int err = nGetModuleName(index, name, nameSizeArray);
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            name = new byte[nameSizeArray[0]];
            err = nGetModuleName(index, name, nameSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return new String(name).substring(0, nameSizeArray[0]);
    }

    /**
     * Obtains the module limit for the specified module name.
     * @param name The name of the module whose value is to be obtained.
     */
    public static int getModuleValue(String name) throws FaceException
    {
        int[] valueArray = new int[1];
        // Single-element out slot holding the module limit, read only after SUCCESS.
        int err = nGetModuleValue(name, valueArray);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return valueArray[0];
    }

    /**
     * Obtains the product reference contained in the current license file.
     */
    public static String getProductReference() throws FaceException
    {
        byte[] productReference = new byte[256];
        int[] productReferenceSizeArray = new int[] {productReference.length};
        // Same 256-byte, single-retry, trim-to-reported-length pattern as getExpiryDate.
        int err = nGetProductReference(productReference, productReferenceSizeArray);
        if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            productReference = new byte[productReferenceSizeArray[0]];
            err = nGetProductReference(productReference, productReferenceSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return new String(productReference).substring(0, productReferenceSizeArray[0]);
    }

    /**
     * Counts the remaining number of days before the license expires.
     */
    public static int getRemainingDays() throws FaceException
    {
        int[] remainingDaysArray = new int[1];
        int err = nGetRemainingDays(remainingDaysArray);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        // Returned exactly as reported; the Java side applies no range check to the day count.
        return remainingDaysArray[0];
    }

    /**
     * Loads a license directly from the specified file.
     */
    public static void loadLicense(String licensePath) throws FaceException
    {
        int err = nLoadLicense(licensePath);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Loads a license directly from the specified buffer.
     */
    public static void loadLicenseBuffer(byte[] licenseData) throws FaceException
    {
        // The array is handed over as it is, with no length or null check on the Java side.
        int err = nLoadLicenseBuffer(licenseData);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Generates a new license file using an already-used activation key.
     * @param hardwareCode The new targeted machine hardware code.
     * @param productReference The ID3 license reference of the product element to be generated.
     * @param path The complete file path of the license to be initialized.
     */
    public static void reactivate(String hardwareCode, String productReference, String path) throws FaceException
    {
        int err = nReactivate(hardwareCode, productReference, path);
        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Generates a new license file using an already-used activation key, and get the license data as buffer.
     * @param hardwareCode The new targeted machine hardware code.
     * @param productReference The ID3 license reference of the product element to be generated.
     */
    public static byte[] reactivateBuffer(String hardwareCode, String productReference) throws FaceException
    {
        byte[] licenseFileBuffer = new byte[2048];
        int[] licenseFileBufferSizeArray = new int[] {licenseFileBuffer.length};
        // Same two-attempt pattern as activateActivationKeyBuffer: a 2048-byte first try, one
        // resized retry, and a trimmed copy only on first-try success.
        int err = nReactivateBuffer(hardwareCode, productReference, licenseFileBuffer, licenseFileBufferSizeArray);

        if (err == LicenseError.SUCCESS.getValue())
        {
            return Arrays.copyOf(licenseFileBuffer, licenseFileBufferSizeArray[0]);
        }
        else if (err == LicenseError.INSUFFICIENT_BUFFER.getValue())
        {
            licenseFileBuffer = new byte[licenseFileBufferSizeArray[0]];
            err = nReactivateBuffer(hardwareCode, productReference, licenseFileBuffer, licenseFileBufferSizeArray);
        }

        if (err != LicenseError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return licenseFileBuffer;
    }

    /**
     * Native methods.
     */
    static native int nActivate(String hardwareCode, String login, String password, String productReference, String commentary, String path);
    /**
     * Every native method returns a LicenseError value. Each int[] argument is a one-element out
     * slot; where it follows a byte[], it carries the capacity in and the reported length out.
     */
    static native int nActivateActivationKey(String hardwareCode, String activationKey, String commentary, String path);
    static native int nActivateActivationKeyBuffer(String hardwareCode, String activationKey, String commentary, byte[] licenseFileBuffer, int[] licenseFileBufferSizeArray);
    static native int nActivateBuffer(String hardwareCode, String login, String password, String productReference, String commentary, byte[] licenseFileBuffer, int[] licenseFileBufferSizeArray);
    static native int nActivateSerialKey(String hardwareCode, String serialKey, String commentary, String path);
    static native int nActivateSerialKeyBuffer(String hardwareCode, String serialKey, String commentary, byte[] licenseFileBuffer, int[] licenseFileBufferSizeArray);
    static native int nCheckModule(String moduleName);
    static native int nGetExpiryDate(byte[] expiryDate, int[] expiryDateSizeArray);
    static native int nGetExternalDriveHardwareCode(int hardwareCodeType, byte[] code, int[] codeSizeArray, String externalDrivePath);
    static native int nGetHostHardwareCode(int hardwareCodeType, byte[] code, int[] codeSizeArray);
    static native int nGetLicenseFileHardwareCode(byte[] licenseFileHardwareCode, int[] licenseFileHardwareCodeSizeArray);
    static native int nGetLicenseFileSerial(byte[] licenseFileSerial, int[] licenseFileSerialSizeArray);
    static native int nGetLicenseName(byte[] licenseName, int[] licenseNameSizeArray);
    static native int nGetLicenseOwner(byte[] licenseOwner, int[] licenseOwnerSizeArray);
    static native int nGetLicensePath(byte[] licensePath, int[] licensePathSizeArray);
    static native int nGetLicenseType(int[] licenseTypeArray);
    static native int nGetModuleCount(int[] countArray);
    static native int nGetModuleName(int index, byte[] name, int[] nameSizeArray);
    static native int nGetModuleValue(String name, int[] valueArray);
    static native int nGetProductReference(byte[] productReference, int[] productReferenceSizeArray);
    static native int nGetRemainingDays(int[] remainingDaysArray);
    static native int nLoadLicense(String licensePath);
    static native int nLoadLicenseBuffer(byte[] licenseData);
    static native int nReactivate(String hardwareCode, String productReference, String path);
    static native int nReactivateBuffer(String hardwareCode, String productReference, byte[] licenseFileBuffer, int[] licenseFileBufferSizeArray);
}
