package eu.id3.face;

/**
 * This structure holds confidence values from the classification of several face attributes.
 */
public class FaceAttributes {
	/**
	 * Confidence value from the classification of glasses.
	 * <br>
	 * <br>Value range: [0 (No glasses); 1000 (Glasses)]
	 */
	public int glasses;
	
	/**
	 * Confidence value from the classification of the hat cover.
	 * <br>
	 * <br>Value range: [0 (No hat); 1000 (Hat)]
	 */
	public int hat;
	
	/**
	 * Confidence value from the classification of the makeup.
	 * <br>
	 * <br>Value range: [0 (No makeup); 1000 (Makeup)]
	 */
	public int makeUp;
	
	/**
	 * Confidence value from the classification of the gender.
	 * <br>
	 * <br>Value range: [0 (Female); 1000 (Male)]
	 */
	public int male;
	
	/**
	 * Confidence value from the classification of the face expresion.
	 * <br>
	 * <br>Value range: [0 (Closed); 1000 (Open)]
	 */
	public int mouthOpen;
	
	/**
	 * Confidence value from the classification of the face expresion.
	 * <br>
	 * <br>Value range: [0 (Non-smile); 1000 (Smile)]
	 */
	public int smile;

	/**
	 * Initialize with all members to zero.
	 */
	public FaceAttributes()
	{
	}
	
	/**
	 * Initialize with the given values.
	 * @param glasses
	 * @param hat
	 * @param makeUp
	 * @param male
	 * @param mouthOpen
	 * @param smile
	 */
	public FaceAttributes(int glasses, int hat, int makeUp, int male, int mouthOpen, int smile)
	{
		// Values are stored as given; the [0; 1000] ranges documented on the fields are not
		// checked here, so out-of-range numbers pass through.
		this.glasses = glasses;
		this.hat = hat;
		this.makeUp = makeUp;
		this.male = male;
		this.mouthOpen = mouthOpen;
		this.smile = smile;
	}
	
	/**
	 * Clone constructor
	 * @param faceAttributes
	 */
	public FaceAttributes(FaceAttributes faceAttributes)
	{
		// Field-by-field copy of six ints, so the new object shares no state with the source. A
		// null argument throws NullPointerException on the first read.
		glasses = faceAttributes.glasses;
		hat = faceAttributes.hat;
		makeUp = faceAttributes.makeUp;
		male = faceAttributes.male;
		mouthOpen = faceAttributes.mouthOpen;
		smile = faceAttributes.smile;
	}
}
