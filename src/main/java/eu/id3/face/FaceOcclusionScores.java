/*
 * Holds four public int occlusion scores, one each for the left eye, mouth, nose and right eye.
 * Its constructors either zero them, set them one by one, or copy them from another instance.
 */
package eu.id3.face;

public class FaceOcclusionScores {

    public FaceOcclusionScores() {
        this.leftEyeOcclusionScore = 0;
        this.mouthOcclusionScore = 0;
        this.noseOcclusionScore = 0;
        this.rightEyeOcclusionScore = 0;
    }

    /**
     * Arguments follow the order of the field declarations. All four are ints, so passing two of
     * them in swapped order still compiles and goes unnoticed.
     */
    public FaceOcclusionScores(int leftEyeOcclusionScore, int mouthOcclusionScore, int noseOcclusionScore, int rightEyeOcclusionScore) {
        this.leftEyeOcclusionScore = leftEyeOcclusionScore;
        this.mouthOcclusionScore = mouthOcclusionScore;
        this.noseOcclusionScore = noseOcclusionScore;
        this.rightEyeOcclusionScore = rightEyeOcclusionScore;
    }

    /**
     * Copies each int by value, so later changes to either instance don't affect the other. A null
     * argument throws NullPointerException on the first field read.
     */
    public FaceOcclusionScores(FaceOcclusionScores faceOcclusionScores) {
        this.leftEyeOcclusionScore = faceOcclusionScores.leftEyeOcclusionScore;
        this.mouthOcclusionScore = faceOcclusionScores.mouthOcclusionScore;
        this.noseOcclusionScore = faceOcclusionScores.noseOcclusionScore;
        this.rightEyeOcclusionScore = faceOcclusionScores.rightEyeOcclusionScore;
    }

    public int leftEyeOcclusionScore;
    public int mouthOcclusionScore;
    public int noseOcclusionScore;
    public int rightEyeOcclusionScore;
}
