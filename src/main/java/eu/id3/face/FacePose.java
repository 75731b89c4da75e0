package eu.id3.face;

/**
 * Represents the pose of a face, in degrees. Filled in place by FaceAnalyser.computePose.
 */
public class FacePose {
  /** the rotation around the vertical axis. */
  public float yaw;

  /** the rotation around the horizontal axis. */
  public float pitch;

  /** the rotation in the image plane. */
  public float roll;

  public FacePose() {}

  public FacePose(float yaw, float pitch, float roll) {
    this.yaw = yaw;
    this.pitch = pitch;
    this.roll = roll;
  }
}
