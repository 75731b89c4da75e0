package eu.id3.face;

/**
 *
 * The list of models which can be used for the extraction of face characteristics.
 */
public enum FaceModel {
    /**
     * Detector model.
     */
    FACE_DETECTOR_3A(1001),
    /**
     * Detector model.
     */
    FACE_DETECTOR_3B(1002),
    /**
     * Encoder model.
     */
    FACE_ENCODER_8A(1102),
    /**
     * Encoder model.
     */
    FACE_ENCODER_8B(1103),
    /**
     * Encoder model.
     */
    FACE_ENCODER_9A(1104),
    /**
     * Encoder model.
     */
    FACE_ENCODER_9B(1105),
    /**
     * Periocular Encoder model.
     */
    FACE_PERIOCULAR_ENCODER_2A(1152),
    /**
     * Encoding quality estimator model.
     */
    FACE_ENCODING_QUALITY_ESTIMATOR_3A(1202),
    /**
     * 2D landmarks estimator model.
     */
    FACE_LANDMARKS_ESTIMATOR_2A(1301),
    /**
     * Age estimator model.
     */
    FACE_AGE_ESTIMATOR_1A(1350),
    /**
     * Attributes classifier model.
     */
    FACE_ATTRIBUTES_CLASSIFIER_2A(1401),
    /**
     * Expression classifier model.
     */
    FACE_EXPRESSION_CLASSIFIER_1A(1450),
    /**
     * Eye openness detector model.
     */
    EYE_OPENNESS_DETECTOR_1A(1510),
    /**
     * Redeye detector model.
     */
    EYE_REDNESS_DETECTOR_1A(1520),
    /**
     * Eye gaze estimator model.
     */
    EYE_GAZE_ESTIMATOR_2A(1531),
    /**
     * Background uniformity estimator model.
     */
    FACE_BACKGROUND_UNIFORMITY_1A(1550),
    /**
     * Face mask classifier model.
     */
    FACE_MASK_CLASSIFIER_2A(1601),
    /**
     * Face occlusion detector model.
     */
    FACE_OCCLUSION_DETECTOR_1A(1650),
    /**
     * Pose estimator model.
     */
    FACE_POSE_ESTIMATOR_1A(1700),
    /**
     * Color-based Liveness PAD model.
     */
    FACE_COLOR_BASED_PAD_1A(1800),
    /**
     * Blurriness detector model.
     */
    FACE_BLURRINESS_DETECTOR_1A(1810),
    /**
     * Moire detector model.
     */
    FACE_MOIRE_DETECTOR_1A(1820),
    /**
     * Attack support Liveness PAD model.
     */
    FACE_ATTACK_SUPPORT_DETECTOR_1A(1830),
    /**
     * Depth-based Liveness PAD model.
     */
    FACE_DEPTH_BASED_PAD_2A(1850);
    
    private FaceModel(int value) {
        this.value = value;
    }
    
    /**
     * FaceLibrary passes this code, not the ordinal, to the native loader. Constants may be
     * reordered, but their numbers must not change.
     */
    public int getValue() {
        return value;
    }

    /**
     * Scans every constant. A code with no matching constant, such as 1000, throws
     * IllegalArgumentException rather than returning null.
     */
    public static FaceModel fromValue(int value) {
        FaceModel[] types = FaceModel.values();
        for (FaceModel type: types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
    }

    /**
     * Codes must stay distinct, or fromValue returns the first constant declared with that code.
     */
    private final int value;
}
