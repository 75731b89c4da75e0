package eu.id3.face;

/**
 * Face attack types supported by a model.
 */
public enum FaceAttackSupport {
	/**
	 * Face attacks support is not implemented for the specified model.
	 */
	NONE(0),
	
	/**
	 * Only ID card attacks are supported by the model
	 */
	ID_CARD(1),
	
	/**
	 * Only screen attacks are supported by the model.
	 */
	SCREEN(2);
	
	private final int value;

	private FaceAttackSupport(int value) {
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
	public static FaceAttackSupport fromValue(int value) {
		// Lookup is a linear scan over all constants, so the first constant with a matching value
		// wins and values must stay unique. An int with no constant throws
		// IllegalArgumentException; null is never returned.
		for (FaceAttackSupport type : FaceAttackSupport.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
	}
}
