package eu.id3.face;

/**
 * Defines expressions detected by the expression attribute.
 */
public enum FaceExpression {
	/**
	 * Angriness.
	 */
	ANGRINESS(1),

	/**
	 * Disgust.
	 */
	DISGUST(2),

	/**
	 * Fear.
	 */
	FEAR(3),

	/**
	 * Happiness.
	 */
	HAPPINESS(4),

	/**
	 * Neutrality.
	 */
	NEUTRALITY(5),

	/**
	 * Sadness.
	 */
	SADNESS(6),

	/**
	 * Surprise.
	 */
	SURPRISE(7);
	
	/**
	 * Values start at 1, not 0, so fromValue(0) throws IllegalArgumentException, as does any value
	 * outside 1 to 7.
	 */
	private final int value;

	private FaceExpression(int value) {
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
	public static FaceExpression fromValue(int value) {
		for (FaceExpression type : FaceExpression.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
	}
}
