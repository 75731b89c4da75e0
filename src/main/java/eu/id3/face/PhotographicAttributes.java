package eu.id3.face;

/**
* Class that describes the photographic attributes of a face image.
*/
public class PhotographicAttributes
{
    /**
     * The average brightness confidence value on the detected face.
     */
    public int brightness;

    /**
     * Confidence value that the brightness of the face has an equal distribution.
     */
    public int equalBrightness;

    /**
     * The contrast confidence value on the detected face.
     */
    public int faceContrast;

    /**
     * Confidence value that the face is free of reflection from a strong light source.
     */
    public int flashReflection;

    /**
     * Confidence value that the white balance of the face is correct.
     */
    public int naturalSkinColor;

    /**
     * Confidence value that the face has pixelation.
     */
    public int pixelation;

    /**
     * The sharpness confidence value on the detected face.
     */
    public int sharpness;

    /**
     * Creates a new instance of a PhotographicAttributes.
     */
    public PhotographicAttributes()
    {
    }

    /**
     * Creates a new instance of a PhotographicAttributes.
     * @param brightness The average brightness confidence value on the detected face.
     * @param equalBrightness Confidence value that the brightness of the face has an equal distribution.
     * @param faceContrast The face contrast confidence value on the detected face.
     * @param flashReflection Confidence value that the face is free of reflection from a strong light source.
     * @param naturalSkinColor Confidence value that the white balance of the face is correct.
     * @param pixelation Confidence value that the face has pixelation.
     * @param sharpness The sharpness confidence value on the detected face.
     */
    public PhotographicAttributes(int brightness, int equalBrightness, int faceContrast, int flashReflection, int naturalSkinColor, int pixelation, int sharpness)
    {
        // All seven fields are public and mutable. This constructor sets every one of them, while
        // the no-argument constructor leaves them all at 0.
        this.brightness = brightness;
        this.equalBrightness = equalBrightness;
        this.faceContrast = faceContrast;
        this.flashReflection = flashReflection;
        this.naturalSkinColor = naturalSkinColor;
        this.pixelation = pixelation;
        this.sharpness = sharpness;
    }

    /**
     * Creates a new instance of a PhotographicAttributes.
     * @param photographicAttributes The PhotographicAttributes structure to copy.
     */
    public PhotographicAttributes(PhotographicAttributes photographicAttributes)
    {
        // Copies field by field, so a null argument throws NullPointerException. A field added to
        // the class must also be added here and in the other constructor.
        this.brightness = photographicAttributes.brightness;
        this.equalBrightness = photographicAttributes.equalBrightness;
        this.faceContrast = photographicAttributes.faceContrast;
        this.flashReflection = photographicAttributes.flashReflection;
        this.naturalSkinColor = photographicAttributes.naturalSkinColor;
        this.pixelation = photographicAttributes.pixelation;
        this.sharpness = photographicAttributes.sharpness;
    }
}
