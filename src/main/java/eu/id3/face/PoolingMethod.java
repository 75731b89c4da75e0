/*
 * Names the two ways the features of a session can be pooled, as codes 0 and 1 for native use;
 * fromValue turns a code back into its constant.
 */
package eu.id3.face;

/**
 * Enumeration of the different pooling methods for the features structures of a session.
 */
public enum PoolingMethod
{
    AVERAGE(0),
    MAXIMUM(1);

    private final int value;

    private PoolingMethod(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static PoolingMethod fromValue(int value)
    {
        PoolingMethod[] types = PoolingMethod.values();
        for (PoolingMethod type : types)
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        // Any code other than 0 or 1 reaches here and throws IllegalArgumentException.
        throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
    }
}
