/*
 * Turns the int error codes returned by the native calls into an unchecked exception with a
 * readable message. Callers construct it with the code, and init fills a per-instance table from
 * the Face, Image and License error enums. getMessage then looks the stored code up in that table,
 * so one exception type covers codes from all three modules.
 */
package eu.id3.face;

import java.util.HashMap;
import java.util.Map;

/**
 * Because this extends RuntimeException, callers need not catch it, even where methods list it in
 * their throws clauses.
 */
public class FaceException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The raw code passed to the constructor, kept even when the table has no message for it.
	 */
	private int error;
	/**
	 * Keyed by the enums' int values, not by the enum constants, so a code from any of the three
	 * modules can be looked up the same way.
	 */
	private Map<Integer, String> errorMessages;
	
	/**
	 * Every constructor calls this, so each exception builds and fills its own map rather than
	 * sharing a static one.
	 */
	private void init() {
		errorMessages = new HashMap<Integer, String>();
		
		/* FACE */
		errorMessages.put(FaceError.SUCCESS.getValue(), "No error.");
		// Face codes start at BASE (-1000) and go down toward MINIMUM (-1999); for example,
		// INSUFFICIENT_BUFFER is -1003.
		errorMessages.put(FaceError.BASE.getValue(), "Base error code of the Face module.");
		errorMessages.put(FaceError.MINIMUM.getValue(), "Minimum error code of the Face module.");
		errorMessages.put(FaceError.INVALID_HANDLE.getValue(), "The handle is invalid.");
		errorMessages.put(FaceError.INVALID_PARAMETER.getValue(), "The parameter is invalid.");
		errorMessages.put(FaceError.INSUFFICIENT_BUFFER.getValue(), "The given buffer is too small.");
		errorMessages.put(FaceError.INVALID_PIXEL_FORMAT.getValue(), "The image pixel format is invalid.");
		errorMessages.put(FaceError.INVALID_TEMPLATE_FORMAT.getValue(), "The template format is invalid.");
		errorMessages.put(FaceError.INVALID_LANDMARKS.getValue(), "The computed landmarks are invalid and do not allow to process the desired information.");
		errorMessages.put(FaceError.INVALID_IOD.getValue(), "The computed interocular distance (IOD) is invalid and does not allow to process the desired information.");
		errorMessages.put(FaceError.INVALID_MODEL_PATH.getValue(), "The model could not be found in the given directory path.");
		errorMessages.put(FaceError.UNLOADED_MODEL.getValue(), "The model which is required for this operation was not loaded.");
		errorMessages.put(FaceError.INFERENCE_BACKEND_ERROR.getValue(), "The inference backend failed to infer, probably due to inconsistent input.");

		
		/* IMAGES */
		errorMessages.put(ImageError.SUCCESS.getValue(), "No error.");
		// If an Image code has the same int value as an earlier entry, HashMap.put replaces the
		// earlier message, so the entry put last wins.
		errorMessages.put(ImageError.BASE.getValue(), "Base error code for Image module.");
		errorMessages.put(ImageError.MINIMUM.getValue(), "Minimum error code for Image module.");
		errorMessages.put(ImageError.INVALID_HANDLE.getValue(), "The handle is invalid.");
		errorMessages.put(ImageError.INVALID_PARAMETER.getValue(), "The parameter is invalid.");
		errorMessages.put(ImageError.INSUFFICIENT_BUFFER.getValue(), "The given buffer is too small.");
		errorMessages.put(ImageError.IMAGE_SIZE_MISMATCH.getValue(), "The image sizes are not compatible for the requested operation.");
		errorMessages.put(ImageError.PIXEL_FORMAT_MISMATCH.getValue(), "The pixel formats are not compatible.");
		errorMessages.put(ImageError.KEY_ALREADY_EXISTS.getValue(), "The given key is already used in the dictionary. Multiple values per key is not supported.");
		errorMessages.put(ImageError.KEY_NOT_FOUND.getValue(), "The given key is not present in the dictionary.");
		errorMessages.put(ImageError.INVALID_PIXEL_FORMAT.getValue(), "The required pixel format is not correct.");

		
		/* LICENSES */
		errorMessages.put(LicenseError.SUCCESS.getValue(), "No error.");
		// License entries are put last, so for any int value shared with a Face or Image code,
		// their message is the one getMessage returns.
		errorMessages.put(LicenseError.BASE.getValue(), "Base error code of the License module.");
		errorMessages.put(LicenseError.MINIMUM.getValue(), "Minimum error code of the License module.");
		errorMessages.put(LicenseError.LICENSE_NOT_FOUND.getValue(), "No license was found.");
		errorMessages.put(LicenseError.INVALID_LICENSE.getValue(), "License is not valid or a required module is not licensed.");
		errorMessages.put(LicenseError.EXPIRED_LICENSE.getValue(), "The license has expired.");		
		errorMessages.put(LicenseError.INVALID_HARDWARE_ID.getValue(), "Installation code does not match hardware ID.");
		errorMessages.put(LicenseError.ALREADY_FULFILLED.getValue(), "The license is already fulfilled by another user (or computer).");
		errorMessages.put(LicenseError.MODULE_ERROR.getValue(), "A required module is not licensed or the usage limit has been reached.");
		errorMessages.put(LicenseError.WRITE_ERROR.getValue(), "The license file cannot be accessed in write mode.");
		errorMessages.put(LicenseError.INSUFFICIENT_BUFFER.getValue(), "The given buffer is too small.");
		errorMessages.put(LicenseError.INVALID_HANDLE.getValue(), "The handle is invalid.");
		errorMessages.put(LicenseError.INVALID_PARAMETER.getValue(), "One of the parameters is incorrect.");
		errorMessages.put(LicenseError.INSUFFICIENT_LICENSE_CREDITS.getValue(), "The number of available licenses has been reached. There isn't any available license remaining.");
		errorMessages.put(LicenseError.INVALID_SERIAL.getValue(), "The serial is invalid.");
		errorMessages.put(LicenseError.INVALID_CREDENTIALS.getValue(), "Invalid login or password.");
		errorMessages.put(LicenseError.REVOKED_LICENSE.getValue(), "The license is revoked or does not exist anymore.");
		errorMessages.put(LicenseError.BLOCKED_LICENSE.getValue(), "The license is blocked after a predefined period.");
		errorMessages.put(LicenseError.UNREACHABLE_SERVER.getValue(), "The license server is currently unreachable.");
		errorMessages.put(LicenseError.LICENSE_OTHER_ERROR.getValue(), "An unexpected error happened.");
		errorMessages.put(LicenseError.MISSING_FILE.getValue(), "No license file was provided.");
		errorMessages.put(LicenseError.DEVICE_NOT_COMPATIBLE.getValue(), "This device is not compatible with id3 licensing system.");
	}
	
	/**
	 * The error field stays at the int default 0, the value of FaceError.SUCCESS.
	 */
	public FaceException() {
		init();
	}
	
	/**
	 * Calls init before storing the code; the table does not depend on the code, so either order
	 * gives the same result.
	 */
	public FaceException(int error) {
		init();
		this.error = error;
	}

	/**
	 * Returns the raw code, which callers can compare with an enum value such as
	 * FaceError.INVALID_HANDLE.getValue().
	 */
	public int getErrorCode() {
		return error;
	}
	
	/**
	 * HashMap.get returns null for a missing key, so a code that is not in any of the three tables
	 * gives a null message.
	 */
	@Override
	public String getMessage() {
		return errorMessages.get(error);
	}
}
