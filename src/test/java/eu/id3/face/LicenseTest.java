/*
 * Checks that the License API refuses each call when no valid licence has been loaded, by
 * asserting the error code of the FaceException the call throws. The two refused helpers wrap
 * assertThrows so that each check fits on one line and takes either a raw code or a LicenseError.
 * The first test feeds bad, missing and empty licence sources, then expects every getter to report
 * that no licence is loaded. The second expects every activation to be rejected, with empty or
 * null arguments caught as INVALID_PARAMETER. The third checks the format, stability and
 * file-store rules of hardware codes.
 */
package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class LicenseTest {
    /** Asserts that the call throws a FaceException carrying the code. */
    static void refused(int code, Executable call) {
        // assertThrows fails the test if nothing is thrown or another exception type is thrown; it
        // returns the FaceException so that its code can be compared.
        assertEquals(code, assertThrows(FaceException.class, call).getErrorCode());
    }

    /**
     * Unwraps the enum to its int value, so that tests can name LicenseError constants.
     */
    static void refused(LicenseError code, Executable call) {
        refused(code.getValue(), call);
    }

    @Test
    void loadingALicenceIsRefusedAndNoneCanBeRead(@TempDir Path folder) throws Exception {
        // Three bytes that exist on disk but are not a licence, so the file path and the buffer
        // path can be fed the same invalid content.
        Path file = Files.write(folder.resolve("face.lic"), new byte[] { 1, 2, 3 });
        // These lines separate three cases. An existing file with bad content gives
        // INVALID_LICENSE, a path that does not exist gives LICENSE_NOT_FOUND, and an empty path
        // gives MISSING_FILE.
        refused(LicenseError.INVALID_LICENSE, () -> License.loadLicense(file.toString()));
        refused(LicenseError.LICENSE_NOT_FOUND, () -> License.loadLicense(folder.resolve("none.lic").toString()));
        refused(LicenseError.MISSING_FILE, () -> License.loadLicense(""));
        refused(LicenseError.INVALID_LICENSE, () -> License.loadLicenseBuffer(Files.readAllBytes(file)));
        // The empty buffer must be refused like the empty path, with MISSING_FILE.
        refused(LicenseError.MISSING_FILE, () -> License.loadLicenseBuffer(new byte[0]));

        // Each no-argument getter fits Executable as a method reference whose result is discarded;
        // the lambdas cover the calls that need a module index or name.
        List<Executable> getters = List.of(License::getExpiryDate, License::getLicenseFileSerial,
                License::getLicenseOwner, License::getLicenseName, License::getLicensePath,
                License::getLicenseType, License::getProductReference, License::getRemainingDays,
                License::getLicenseFileHardwareCode, License::getModuleCount, () -> License.getModuleName(0),
                () -> License.getModuleValue("FaceDetector"), () -> License.checkModule("FaceDetector"));
        // Every load above failed, so each getter must report LICENSE_NOT_FOUND.
        getters.forEach(getter -> refused(LicenseError.LICENSE_NOT_FOUND, getter));
        // An empty module name must give INVALID_PARAMETER, not LICENSE_NOT_FOUND, so checkModule
        // tests its argument before looking for a licence.
        refused(LicenseError.INVALID_PARAMETER, () -> License.checkModule(""));
    }

    @Test
    void theServerRefusesEveryActivation() {
        String hw = "0123abcd";
        String path = "face.lic";
        // Commentary is optional: null there still reaches the server, which refuses by credential.
        Map<Executable, LicenseError> calls = Map.of(
                () -> License.activate(hw, "login", "password", "PR-1", null, path), LicenseError.INVALID_CREDENTIALS,
                () -> License.activateBuffer(hw, "login", "password", "PR-1", null), LicenseError.INVALID_CREDENTIALS,
                () -> License.activateSerialKey(hw, "SERIAL", null, path), LicenseError.INVALID_SERIAL,
                () -> License.activateSerialKeyBuffer(hw, "SERIAL", null), LicenseError.INVALID_SERIAL,
                () -> License.activateActivationKey(hw, "KEY", null, path), LicenseError.INVALID_LICENSE,
                () -> License.activateActivationKeyBuffer(hw, "KEY", null), LicenseError.INVALID_LICENSE,
                () -> License.reactivate(hw, "PR-1", path), LicenseError.INVALID_LICENSE,
                () -> License.reactivateBuffer(hw, "PR-1"), LicenseError.INVALID_LICENSE);
        // Map.of iterates in no fixed order, so each call is checked on its own and none may rely
        // on another having run first.
        calls.forEach((call, code) -> refused(code, call));

        // Each call leaves one required argument empty or null. In order these are the password,
        // the product reference, the file path, the serial, the hardware code, the activation key,
        // the path again and the hardware code again.
        List<Executable> empty = List.of(() -> License.activate(hw, "login", "", "PR-1", null, path),
                () -> License.activateBuffer(hw, "login", "password", "", null),
                () -> License.activateSerialKey(hw, "SERIAL", null, ""),
                () -> License.activateSerialKeyBuffer(hw, null, null),
                () -> License.activateActivationKey("", "KEY", null, path),
                () -> License.activateActivationKeyBuffer(hw, "", null),
                () -> License.reactivate(hw, "PR-1", null), () -> License.reactivateBuffer("", "PR-1"));
        // All of these must give INVALID_PARAMETER rather than the rejection codes above.
        empty.forEach(call -> refused(LicenseError.INVALID_PARAMETER, call));
    }

    @Test
    void hardwareCodesNameThisHostAndTheFileStore(@TempDir Path folder) throws Exception {
        String host = License.getHostHardwareCode(LicenseHardwareCodeType.LINUX_OS);
        // A host code must be exactly 64 lowercase hex digits, and a second call must return the
        // same code.
        assertTrue(host.matches("[0-9a-f]{64}"), host);
        assertEquals(host, License.getHostHardwareCode(LicenseHardwareCodeType.LINUX_OS));
        // A Windows code must be refused with DEVICE_NOT_COMPATIBLE, so the test expects to run on
        // Linux.
        refused(LicenseError.DEVICE_NOT_COMPATIBLE, () -> License.getHostHardwareCode(LicenseHardwareCodeType.WINDOWS_OS));

        String code = License.getExternalDriveHardwareCode(LicenseHardwareCodeType.LINUX_OS, folder.toString());
        assertTrue(code.matches("[0-9a-f]{64}"), code);
        // Any folder on the same file store gives the same code, another store another code.
        Path inner = Files.createDirectory(folder.resolve("inner"));
        assertEquals(code, License.getExternalDriveHardwareCode(LicenseHardwareCodeType.LINUX_OS, inner.toString()));
        // Under Linux /proc is its own file store, so its code must differ from the temporary
        // folder's code.
        assertNotEquals(code, License.getExternalDriveHardwareCode(LicenseHardwareCodeType.LINUX_OS, "/proc"));
        // A folder that does not exist gives INVALID_PARAMETER even with a Windows type, rather
        // than DEVICE_NOT_COMPATIBLE.
        refused(LicenseError.INVALID_PARAMETER, () -> License.getExternalDriveHardwareCode(
                LicenseHardwareCodeType.WINDOWS_USB, folder.resolve("missing").toString()));
        // An existing folder with the Android type gives DEVICE_NOT_COMPATIBLE.
        refused(LicenseError.DEVICE_NOT_COMPATIBLE,
                () -> License.getExternalDriveHardwareCode(LicenseHardwareCodeType.ANDROID, folder.toString()));
    }
}
