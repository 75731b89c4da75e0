package eu.id3.face;

/**
 * Describes the glasses attributes of a face.
 */
public class GlassesAttributes {
  
  /** the likelihood the face is wearing glasses with heavy frames. */
  public int heavyFrame;
  
  /** the likelihood the face is wearing tinted glasses. */
  public int tintedGlasses;

  /** the likelihood the face has the frame over the eye. */
  public int frameOnEye;

  public GlassesAttributes() {}

  /**
   * Parameter order is frameOnEye, heavyFrame, tintedGlasses, which differs from the order the
   * fields are declared in.
   */
  public GlassesAttributes(int frameOnEye, int heavyFrame, int tintedGlasses) {
    this.frameOnEye = frameOnEye;
    this.heavyFrame = heavyFrame;
    this.tintedGlasses = tintedGlasses;
  }

  /**
   * Copies all three values one by one; a null argument throws NullPointerException.
   */
  public GlassesAttributes(GlassesAttributes glassesAttributes) {
    frameOnEye = glassesAttributes.frameOnEye;
    heavyFrame = glassesAttributes.heavyFrame;
    tintedGlasses = glassesAttributes.tintedGlasses;
  }
}
