// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.License. Licensing stays in force: the stand-in holds no key, so no licence file or
// buffer ever validates, none is ever loaded, and its licensing server refuses every activation.
package stub;

import eu.id3.face.LicenseError;
import eu.id3.face.LicenseHardwareCodeType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class License {
    private static final int NOT_FOUND = LicenseError.LICENSE_NOT_FOUND.getValue();
    private static final int INVALID_LICENSE = LicenseError.INVALID_LICENSE.getValue();
    private static final int INVALID_CREDENTIALS = LicenseError.INVALID_CREDENTIALS.getValue();
    private static final int INVALID_SERIAL = LicenseError.INVALID_SERIAL.getValue();
    private static final int MISSING_FILE = LicenseError.MISSING_FILE.getValue();
    private static final int NOT_COMPATIBLE = LicenseError.DEVICE_NOT_COMPATIBLE.getValue();
    private static final int INVALID_PARAMETER = Codes.LICENSE.invalidParameter;

    private License() {}

    /** A licence file: none given MISSING_FILE, none there LICENSE_NOT_FOUND, else never valid. */
    static int checkFile(String path) {
        if (path == null || path.isEmpty()) return MISSING_FILE;
        return new File(path).isFile() ? INVALID_LICENSE : NOT_FOUND;
    }

    /** A licence buffer: none given MISSING_FILE, else never valid (no key to verify it with). */
    static int checkBuffer(byte[] data) {
        return data == null || data.length == 0 ? MISSING_FILE : INVALID_LICENSE;
    }

    /** The server's answer: a null or empty required argument INVALID_PARAMETER, else the refusal. */
    private static int refuse(int refusal, String... required) {
        for (String argument : required) {
            if (argument == null || argument.isEmpty()) return INVALID_PARAMETER;
        }
        return refusal;
    }

    public static int nActivate(String hardwareCode, String login, String password, String productReference,
                                String commentary, String path) {
        return refuse(INVALID_CREDENTIALS, hardwareCode, login, password, productReference, path);
    }

    public static int nActivateActivationKey(String hardwareCode, String activationKey, String commentary,
                                             String path) {
        return refuse(INVALID_LICENSE, hardwareCode, activationKey, path);
    }

    public static int nActivateActivationKeyBuffer(String hardwareCode, String activationKey, String commentary,
                                                   byte[] licenseFileBuffer, int[] licenseFileBufferSizeArray) {
        return refuse(INVALID_LICENSE, hardwareCode, activationKey);
    }

    public static int nActivateBuffer(String hardwareCode, String login, String password, String productReference,
                                      String commentary, byte[] licenseFileBuffer, int[] licenseFileBufferSizeArray) {
        return refuse(INVALID_CREDENTIALS, hardwareCode, login, password, productReference);
    }

    public static int nActivateSerialKey(String hardwareCode, String serialKey, String commentary, String path) {
        return refuse(INVALID_SERIAL, hardwareCode, serialKey, path);
    }

    public static int nActivateSerialKeyBuffer(String hardwareCode, String serialKey, String commentary,
                                               byte[] licenseFileBuffer, int[] licenseFileBufferSizeArray) {
        return refuse(INVALID_SERIAL, hardwareCode, serialKey);
    }

    public static int nReactivate(String hardwareCode, String productReference, String path) {
        return refuse(INVALID_LICENSE, hardwareCode, productReference, path);
    }

    public static int nReactivateBuffer(String hardwareCode, String productReference, byte[] licenseFileBuffer,
                                        int[] licenseFileBufferSizeArray) {
        return refuse(INVALID_LICENSE, hardwareCode, productReference);
    }

    public static int nLoadLicense(String licensePath) {
        return checkFile(licensePath);
    }

    public static int nLoadLicenseBuffer(byte[] licenseData) {
        return checkBuffer(licenseData);
    }

    // No licence is ever loaded, so every getter of the loaded licence answers LICENSE_NOT_FOUND.

    public static int nCheckModule(String moduleName) {
        return moduleName == null || moduleName.isEmpty() ? INVALID_PARAMETER : NOT_FOUND;
    }

    public static int nGetModuleValue(String name, int[] valueArray) {
        return nCheckModule(name);
    }

    public static int nGetExpiryDate(byte[] expiryDate, int[] expiryDateSizeArray) {
        return NOT_FOUND;
    }

    public static int nGetLicenseFileHardwareCode(byte[] licenseFileHardwareCode,
                                                  int[] licenseFileHardwareCodeSizeArray) {
        return NOT_FOUND;
    }

    public static int nGetLicenseFileSerial(byte[] licenseFileSerial, int[] licenseFileSerialSizeArray) {
        return NOT_FOUND;
    }

    public static int nGetLicenseName(byte[] licenseName, int[] licenseNameSizeArray) {
        return NOT_FOUND;
    }

    public static int nGetLicenseOwner(byte[] licenseOwner, int[] licenseOwnerSizeArray) {
        return NOT_FOUND;
    }

    public static int nGetLicensePath(byte[] licensePath, int[] licensePathSizeArray) {
        return NOT_FOUND;
    }

    public static int nGetLicenseType(int[] licenseTypeArray) {
        return NOT_FOUND;
    }

    public static int nGetModuleCount(int[] countArray) {
        return NOT_FOUND;
    }

    public static int nGetModuleName(int index, byte[] name, int[] nameSizeArray) {
        return NOT_FOUND;
    }

    public static int nGetProductReference(byte[] productReference, int[] productReferenceSizeArray) {
        return NOT_FOUND;
    }

    public static int nGetRemainingDays(int[] remainingDaysArray) {
        return NOT_FOUND;
    }

    /** LINUX_OS: SHA-256 hex digest of /etc/machine-id; other systems' types DEVICE_NOT_COMPATIBLE. */
    public static int nGetHostHardwareCode(int hardwareCodeType, byte[] code, int[] codeSizeArray) {
        if (hardwareCodeType != LicenseHardwareCodeType.LINUX_OS.getValue()) return NOT_COMPATIBLE;
        try {
            return Codes.LICENSE.fill(digest(Files.readAllBytes(Path.of("/etc/machine-id"))), code, codeSizeArray);
        } catch (IOException e) {
            return NOT_COMPATIBLE; // a host without a machine id is not one this stand-in can identify
        }
    }

    /**
     * LINUX_OS or WINDOWS_USB: SHA-256 hex digest of the identity of the file store holding the path
     * (its mount point and device, and its type); a missing path INVALID_PARAMETER.
     */
    public static int nGetExternalDriveHardwareCode(int hardwareCodeType, byte[] code, int[] codeSizeArray,
                                                    String externalDrivePath) {
        if (hardwareCodeType != LicenseHardwareCodeType.LINUX_OS.getValue()
                && hardwareCodeType != LicenseHardwareCodeType.WINDOWS_USB.getValue()) {
            return NOT_COMPATIBLE;
        }
        if (externalDrivePath == null || externalDrivePath.isEmpty()) return INVALID_PARAMETER;
        try {
            FileStore store = Files.getFileStore(Path.of(externalDrivePath));
            String identity = store + " " + store.type();
            return Codes.LICENSE.fill(digest(identity.getBytes(StandardCharsets.UTF_8)), code, codeSizeArray);
        } catch (IOException | RuntimeException e) {
            return INVALID_PARAMETER;
        }
    }

    private static byte[] digest(byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
            return HexFormat.of().formatHex(hash).getBytes(StandardCharsets.US_ASCII);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e); // every JDK provides SHA-256
        }
    }
}
