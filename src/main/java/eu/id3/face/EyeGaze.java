/*
 * Mutable holder for the horizontal and vertical gaze of each eye; the four-value constructor
 * takes the left eye first, while the fields are declared with the right eye first.
 */
package eu.id3.face;

public class EyeGaze {
    public EyeGaze(){}

    public EyeGaze(float leftEyeXGaze, float leftEyeYGaze, float rightEyeXGaze, float rightEyeYGaze) {
        this.rightEyeXGaze = rightEyeXGaze;
        this.rightEyeYGaze = rightEyeYGaze;
        this.leftEyeXGaze = leftEyeXGaze;
        this.leftEyeYGaze = leftEyeYGaze;
    }

    public EyeGaze(EyeGaze gaze) {
        this.rightEyeXGaze = gaze.rightEyeXGaze;
        this.rightEyeYGaze = gaze.rightEyeYGaze;
        this.leftEyeXGaze = gaze.leftEyeXGaze;
        this.leftEyeYGaze = gaze.leftEyeYGaze;
    }

    public float rightEyeXGaze;
    public float rightEyeYGaze;
    public float leftEyeXGaze;
    public float leftEyeYGaze;
}
