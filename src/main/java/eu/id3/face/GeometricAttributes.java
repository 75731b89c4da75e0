/*
 * Holds five public int values: head-to-image height and width ratios, horizontal and vertical
 * position, and resolution. Its constructors zero them all, set each one, or copy another instance
 * field by field.
 */
package eu.id3.face;

public class GeometricAttributes {

    public GeometricAttributes() {
        this.headImageHeightRatio = 0;
        this.headImageWidthRatio = 0;
        this.horizontalPosition = 0;
        this.resolution = 0;
        this.verticalPosition = 0;
    }

    /**
     * Parameters follow the field declaration order. Because all five are ints, swapped arguments
     * compile without error.
     */
    public GeometricAttributes(
        int headImageHeightRatio,
        int headImageWidthRatio,
        int horizontalPosition,
        int resolution,
        int verticalPosition
    ) {
        this.headImageHeightRatio = headImageHeightRatio;
        this.headImageWidthRatio = headImageWidthRatio;
        this.horizontalPosition = horizontalPosition;
        this.resolution = resolution;
        this.verticalPosition = verticalPosition;
    }

    /**
     * Copies the ints by value, so the two instances stay independent. A null argument throws
     * NullPointerException.
     */
    public GeometricAttributes(GeometricAttributes geometricAttributes) {
        this.headImageHeightRatio = geometricAttributes.headImageHeightRatio;
        this.headImageWidthRatio = geometricAttributes.headImageWidthRatio;
        this.horizontalPosition = geometricAttributes.horizontalPosition;
        this.resolution = geometricAttributes.resolution;
        this.verticalPosition = geometricAttributes.verticalPosition;
    }

    public int headImageHeightRatio;
    public int headImageWidthRatio;
    public int horizontalPosition;
    public int resolution;
    public int verticalPosition;

}
