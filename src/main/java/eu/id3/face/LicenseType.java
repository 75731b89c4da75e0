package eu.id3.face;

/**
 * Defines the type of a license.
 */
public enum LicenseType {
	/**
	 * The type is not known.
	 */
	UNKNOWN(0),

	/**
	 * A full license.
	 */
	FULL(1),

	/**
	 * A trial license.
	 */
	TRIAL(2);

	private final int value;

	private LicenseType(int value) {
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
	public static LicenseType fromValue(int value) {
		for (LicenseType type : LicenseType.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
	}
}
