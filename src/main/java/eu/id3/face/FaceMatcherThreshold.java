package eu.id3.face;

/**
 *
 * The list of acceptance thresholds proposed by the Face library.
 */
public enum FaceMatcherThreshold {

    /**
     * threshold that yields a false match rate of 1/100
     */
    FMR100(2000),
    /**
     * threshold that yields a false match rate of 1/1000
     */
    FMR1000(3000),
    /**
     * threshold that yields a false match rate of 1/10000
     */
    FMR10000(4000),
    /**
     * threshold that yields a false match rate of 1/100000
     */
    FMR100000(5000),
    /**
     * threshold that yields a false match rate of 1/1000000
     */
    FMR1000000(6000),
    /**
     * threshold that yields a false match rate of 1/10000000
     */
    FMR10000000(7000),
    /**
     * threshold that yields a false match rate of 1/100000000
     */
    FMR100000000(8000),
    /**
     * threshold that yields a false match rate of 1/1000000000
     */
    FMR1000000000(9000),
    /**
     * threshold that yields a false match rate of 1/10000000000
     */
    FMR10000000000(10000);
    
    private FaceMatcherThreshold(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }

    /**
     * Each tenfold drop in false match rate adds 1000, so FMR100 is 2000 and FMR1000 is 3000. Only
     * exact codes map back; 2500 throws IllegalArgumentException.
     */
    public static FaceMatcherThreshold fromValue(int value) {
        FaceMatcherThreshold[] types = FaceMatcherThreshold.values();
        for (FaceMatcherThreshold type: types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
    }

    /**
     * Codes must stay distinct, because fromValue returns the first constant that matches.
     */
    private final int value;
}
