package eu.id3.face;

/**
 *
 * The list of templates encoding formats which can be managed by the Face library.
 */
public enum FaceTemplateFormat {
    /**
     * Undefined template format.
     */
    UNDEFINED(0),
    /**
     * Format compatible with the FACE_ENCODER_8A model.
     */
    V8A(8586),
    /**
     * Format compatible with the FACE_ENCODER_8B model.
     */
    V8B(8587),
    /**
     * Format compatible with the FACE_ENCODER_9A model.
     */
    V9A(8602),
    /**
     * Format compatible with the FACE_ENCODER_9B model.
     */
    V9B(8603),
    /**
     * Format compatible with the FACE_PERIOCULAR_ENCODER_2A model.
     */
    PERIOCULAR_V2A(8746),
    /**
     * Periocular template format.
     */
    PERIOCULAR_V2B(8747);
    
    private FaceTemplateFormat(int value) {
        this.value = value;
    }

    /**
     * Codes must stay distinct, because fromValue returns the first match. UNDEFINED is 0.
     */
    public int getValue() {
        return value;
    }

    /**
     * Only listed codes map back. Anything else, such as 8600, throws IllegalArgumentException.
     */
    public static FaceTemplateFormat fromValue(int value) {
        FaceTemplateFormat[] types = FaceTemplateFormat.values();
        for (FaceTemplateFormat type: types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
    }

    private final int value;
}
