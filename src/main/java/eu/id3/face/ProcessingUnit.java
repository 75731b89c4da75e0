/*
 * Names the processing units, CPU as 0 and GPU as 1, by the code getValue returns; fromValue finds
 * a code by scanning values().
 */
package eu.id3.face;

/**
 * Enumeration of the possible processing units.
 */
public enum ProcessingUnit
{
    CPU(0),
    GPU(1);

    private final int value;

    private ProcessingUnit(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static ProcessingUnit fromValue(int value)
    {
        ProcessingUnit[] types = ProcessingUnit.values();
        for (ProcessingUnit type : types)
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        // Codes outside 0 and 1, negatives included, end here and throw IllegalArgumentException.
        throw new IllegalArgumentException("Unable to find the specified enum value for " + value);
    }
}
