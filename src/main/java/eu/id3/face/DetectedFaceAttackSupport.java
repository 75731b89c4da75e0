/*
 * Mutable pair of an attack-support value and an integer score, with empty, field-wise and copy
 * constructors; the copy shares the same attackSupport reference.
 */
package eu.id3.face;

public class DetectedFaceAttackSupport {
    public DetectedFaceAttackSupport() {
    }

    public DetectedFaceAttackSupport(FaceAttackSupport attackSupport, int score) {
        this.attackSupport = attackSupport;
        this.score = score;
    }

    public DetectedFaceAttackSupport(DetectedFaceAttackSupport detectedFaceAttackSupport) {
        this.attackSupport = detectedFaceAttackSupport.attackSupport;
        this.score = detectedFaceAttackSupport.score;
    }

    public FaceAttackSupport attackSupport;
    public int score;
}
