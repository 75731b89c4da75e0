package eu.id3.face;

/**
 * Defines error codes for the Face module.
 */
public enum FaceError {
	/**
	 * Succeeded.
	 */
	SUCCESS(0),

	/**
	 * Base error code of the Face module.
	 */
	BASE(-1000),

	/**
	 * Minimum error code of the Face module.
	 */
	MINIMUM(-1999),

	/**
	 * The handle is invalid.
	 */
	INVALID_HANDLE(-1001),

	/**
	 * The parameter is invalid.
	 */
	INVALID_PARAMETER(-1002),

	/**
	 * The given buffer is too small.
	 */
	INSUFFICIENT_BUFFER(-1003),

	/**
	 * The image pixel format is invalid.
	 */
	INVALID_PIXEL_FORMAT(-1004),

	/**
	 * The template format is invalid.
	 */
	INVALID_TEMPLATE_FORMAT(-1005),

	/**
	 * The computed landmarks are invalid and do not allow to process the desired information.
	 */
	INVALID_LANDMARKS(-1006),

	/**
	 * The computed interocular distance (IOD) is invalid and does not allow to process the desired information.
	 */
	INVALID_IOD(-1007),

	/**
	 * The model could not be found in the given directory path.
	 */
	INVALID_MODEL_PATH(-1008),

	/**
	 * The model which is required for this operation was not loaded.
	 */
	UNLOADED_MODEL(-1020),

	/**
	 * The inference backend failed to infer, probably due to inconsistent input.
	 */
	INFERENCE_BACKEND_ERROR(-1040);
	
	/**
	 * All module codes lie between MINIMUM and BASE, from -1999 to -1000, for example
	 * INFERENCE_BACKEND_ERROR at -1040. SUCCESS is 0.
	 */
	private final int value;
	

	private FaceError(int value) {
		this.value = value;
	}
	
	/**
	 * @return enum ID.
	 */
	public int getValue() {
		return value;
	}
	
	/**
	 * Get enum type from int value
	 * @param value
	 * @return enum type
	 */
	public static FaceError fromValue(int value) {
		// Linear scan; any value not declared in this enum throws IllegalArgumentException, so
		// codes from other modules cannot be mapped with it.
		for (FaceError type : FaceError.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
	}
}
