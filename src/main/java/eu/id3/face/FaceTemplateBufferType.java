package eu.id3.face;

/**
 *
 * Defines the kind of buffer generated from a template,
 * or the content of a template loaded from a buffer.
 */
public enum FaceTemplateBufferType {
    /**
     * Buffer for general usage.
     */
    NORMAL(0),
    /**
     * Buffer for storage on a card.
     */
    CARD(1);

    private FaceTemplateBufferType(int value) {
        this.value = value;
    }
    
    /**
     * This code, not the ordinal, is what save and toBuffer pass to the native side: NORMAL is 0
     * and CARD is 1.
     */
    public int getValue() {
        return value;
    }

    /**
     * Only 0 and 1 map back; any other code throws IllegalArgumentException.
     */
    public static FaceTemplateBufferType fromValue(int value) {
        FaceTemplateBufferType[] types = FaceTemplateBufferType.values();
        for (FaceTemplateBufferType type: types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
    }

    private final int value;
}
