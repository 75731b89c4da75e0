/*
 * Wraps a native face analyser through an opaque long handle. Each compute or detect method passes
 * the analyser, an Image and a DetectedFace by handle, and some also pass a PointList of landmarks
 * such as computeLandmarks returns. Results come back through one-element arrays, through Java
 * objects that native code fills, or through a new PointList that the caller must close. Any
 * native status other than SUCCESS becomes a FaceException. The eye openness and redness scores
 * use a size-negotiating buffer that starts at two entries and is reallocated if native code asks
 * for more.
 */
package eu.id3.face;

import java.io.Serializable;
import java.util.Arrays;

public class FaceAnalyser implements AutoCloseable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Opaque native pointer, set by nInitialize or adopted from the caller, and replaced by the
     * value nDispose writes back.
     */
    private long handle;

    static {
        FaceNative.loadLibraries();
    }

    public FaceAnalyser() throws FaceException {
        long[] pHandle = {0};
        // The handle is stored only after a successful nInitialize, so a failed construction
        // throws without leaving an analyser.
        int err = nInitialize(pHandle);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        this.handle = pHandle[0];
    }

    /**
     * Adopts an existing handle without allocating it; close will dispose it.
     */
    public FaceAnalyser(long handle) throws FaceException {
        this.handle = handle;
    }

    @Override
    public void close() {
        // The handle travels through an array so nDispose can overwrite it, and the field keeps
        // the value written back.
        long[] pHandle = {0};
        pHandle[0] = this.handle;
        nDispose(pHandle);
        this.handle = pHandle[0];
    }

    public long getHandle() {
        return this.handle;
    }

    public int getExpressionSensibility() throws FaceException {
        // The setting is read from the native analyser through slot 0 of a one-element array.
        int[] expressionSensibilityArray = new int[1];
        int err = nGetExpressionSensibility(this.handle, expressionSensibilityArray);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return expressionSensibilityArray[0];
    }

    public void setExpressionSensibility(int value) throws FaceException {
        int err = nSetExpressionSensibility(this.handle, value);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public int computeAge(Image image, DetectedFace detectedFace) throws FaceException {
        // The age is written into slot 0 of the array by native code.
        int[] ageArray = new int[1];
        int err = nComputeAge(this.handle, image.getHandle(), detectedFace.getHandle(), ageArray);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return ageArray[0];
    }

    public FaceAttributes computeAttributes(Image image, DetectedFace detectedFace) throws FaceException {
        // Native code writes its results into the FaceAttributes object created here.
        FaceAttributes attributes = new FaceAttributes();
        int err = nComputeAttributes(this.handle, image.getHandle(), detectedFace.getHandle(),
                attributes);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return attributes;
    }

    public BackgroundUniformity computeBackgroundUniformity(Image image, DetectedFace detectedFace)
            throws FaceException {
        // The empty holder is passed to native code, which fills both uniformity fields.
        BackgroundUniformity backgroundUniformity = new BackgroundUniformity();
        int err = nComputeBackgroundUniformity(this.handle, image.getHandle(),
                detectedFace.getHandle(), backgroundUniformity);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return backgroundUniformity;
    }

    public FaceExpression computeExpression(Image image, DetectedFace detectedFace) throws FaceException {
        int[] expressionArray = new int[1];
        int err = nComputeExpression(this.handle, image.getHandle(), detectedFace.getHandle(),
                expressionArray);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        // The native integer code is turned into a FaceExpression with fromValue.
        return FaceExpression.fromValue(expressionArray[0]);
    }

    public EyeGaze computeEyeGaze(Image image, DetectedFace detectedFace, PointList landmarks)
            throws FaceException {
        // Native code writes the four gaze components into the empty EyeGaze.
        EyeGaze eyeGaze = new EyeGaze();
        int err = nComputeEyeGaze(this.handle, image.getHandle(), detectedFace.getHandle(),
                landmarks.getHandle(), eyeGaze);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return eyeGaze;
    }

    public int[] computeEyeOpenness(Image image, DetectedFace detectedFace, PointList landmarks)
            throws FaceException {
        // Starts with a two-entry buffer and passes its capacity, 2, in the size array, which
        // native code then overwrites with the number of scores it has or needs.
        int[] eyeOpennessScores = new int[2];
        int[] eyeOpennessScoresSizeArray = new int[1];
        eyeOpennessScoresSizeArray[0] = 2;
        int err = nComputeEyeOpenness(this.handle, image.getHandle(), detectedFace.getHandle(),
                landmarks.getHandle(), eyeOpennessScores, eyeOpennessScoresSizeArray);
        if (err == FaceError.SUCCESS.getValue())
            return Arrays.copyOf(eyeOpennessScores, eyeOpennessScoresSizeArray[0]);
        else if (err == FaceError.INSUFFICIENT_BUFFER.getValue()) {
            // INSUFFICIENT_BUFFER means the size array now holds the required count, so a buffer
            // of exactly that size is allocated and the call is repeated; for example, a reported
            // 3 gives a three-entry array.
            eyeOpennessScores = new int[eyeOpennessScoresSizeArray[0]];
            err = nComputeEyeOpenness(this.handle, image.getHandle(), detectedFace.getHandle(),
                    landmarks.getHandle(), eyeOpennessScores, eyeOpennessScoresSizeArray);
        }
        // Failure of the retry, or any first-call status other than SUCCESS or
        // INSUFFICIENT_BUFFER, ends here with an exception.
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return eyeOpennessScores;
    }

    public int[] computeEyeRedness(Image image, DetectedFace detectedFace, PointList landmarks)
            throws FaceException {
        // Uses the same two-entry buffer and size negotiation as computeEyeOpenness: copy and trim
        // on success, reallocate to the reported size and retry on INSUFFICIENT_BUFFER, and throw
        // on anything else.
        int[] eyeRednessScores = new int[2];
        int[] eyeRednessScoresSizeArray = new int[1];
        eyeRednessScoresSizeArray[0] = 2;
        int err = nComputeEyeRedness(this.handle, image.getHandle(), detectedFace.getHandle(),
                landmarks.getHandle(), eyeRednessScores, eyeRednessScoresSizeArray);
        if (err == FaceError.SUCCESS.getValue())
            return Arrays.copyOf(eyeRednessScores, eyeRednessScoresSizeArray[0]);
        else if (err == FaceError.INSUFFICIENT_BUFFER.getValue()) {
            eyeRednessScores = new int[eyeRednessScoresSizeArray[0]];
            err = nComputeEyeRedness(this.handle, image.getHandle(), detectedFace.getHandle(),
                    landmarks.getHandle(), eyeRednessScores, eyeRednessScoresSizeArray);
        }
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return eyeRednessScores;
    }

    public GeometricAttributes computeGeometricAttributes(Image image, DetectedFace detectedFace,
                                                          PointList landmarks) throws FaceException {
        GeometricAttributes geometricAttributes = new GeometricAttributes();
        // The landmarks are passed by handle, and the results are written into the
        // GeometricAttributes object.
        int err = nComputeGeometricAttributes(this.handle, image.getHandle(),
                detectedFace.getHandle(), landmarks.getHandle(), geometricAttributes);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return geometricAttributes;
    }

    public GlassesAttributes computeGlassesAttributes(Image image, DetectedFace detectedFace,
                                                      PointList landmarks) throws FaceException {
        GlassesAttributes glassesAttributes = new GlassesAttributes();
        // The landmarks are passed by handle, and native code fills the GlassesAttributes created
        // here.
        int err = nComputeGlassesAttributes(this.handle, image.getHandle(), detectedFace.getHandle(),
                landmarks.getHandle(), glassesAttributes);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return glassesAttributes;
    }

    public PointList computeLandmarks(Image image, DetectedFace detectedFace) throws FaceException {
        // Native code fills this new PointList, and the caller owns the returned list and must
        // close it.
        PointList landmarks = new PointList();
        int err = nComputeLandmarks(this.handle, image.getHandle(), detectedFace.getHandle(),
                landmarks.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            // Releases the unused list before throwing so its native record is not leaked.
            landmarks.close();
            throw new FaceException(err);
        }
        return landmarks;
    }

    public PhotographicAttributes computePhotographicAttributes(Image image, DetectedFace detectedFace,
                                                                PointList landmarks) throws FaceException {
        PhotographicAttributes photographicAttributes = new PhotographicAttributes();
        // The image, face and landmarks all go by handle, and the results are written into the new
        // PhotographicAttributes.
        int err = nComputePhotographicAttributes(this.handle, image.getHandle(),
                detectedFace.getHandle(), landmarks.getHandle(), photographicAttributes);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return photographicAttributes;
    }

    public FacePose computePose(DetectedFace detectedFace) throws FaceException {
        // Only the detected face is passed here, with no image, and native code fills the
        // FacePose.
        FacePose pose = new FacePose();
        int err = nComputePose(this.handle, detectedFace.getHandle(), pose);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return pose;
    }

    public int detectFaceMask(Image image, DetectedFace detectedFace) throws FaceException {
        // The mask score is returned through slot 0 of a one-element array.
        int[] scoreArray = new int[1];
        int err = nDetectFaceMask(this.handle, image.getHandle(), detectedFace.getHandle(), scoreArray);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return scoreArray[0];
    }

    public FaceOcclusionScores detectOcclusions(Image image, DetectedFace detectedFace) throws FaceException {
        // Native code writes its scores into the FaceOcclusionScores object created here.
        FaceOcclusionScores scores = new FaceOcclusionScores();
        int err = nDetectOcclusions(this.handle, image.getHandle(), detectedFace.getHandle(), scores);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return scores;
    }


    /**
     * Each native entry point takes the analyser as a long handle, returns a status code compared
     * against FaceError values, and takes its other inputs by handle.
     */
    static native int nInitialize(long[] pHandle);

    static native int nDispose(long[] pHandle);

    static native int nGetExpressionSensibility(long handle, int[] value);

    static native int nSetExpressionSensibility(long handle, int value);

    static native int nComputeAge(long handle, long image, long detectedFace, int[] age);

    static native int nComputeAttributes(long handle, long image, long detectedFace,
                                         FaceAttributes attributes);

    static native int nComputeBackgroundUniformity(long handle, long image, long detectedFace,
                                                   BackgroundUniformity backgroundUniformity);

    static native int nComputeExpression(long handle, long image, long detectedFace,
                                         int[] expression);

    static native int nComputeEyeGaze(long handle, long image, long detectedFace, long landmarks,
                                      EyeGaze eyeGaze);

    static native int nComputeEyeOpenness(long handle, long image, long detectedFace, long landmarks,
                                          int[] eyeOpennessScores, int[] eyeOpennessScoresSize);

    static native int nComputeEyeRedness(long handle, long image, long detectedFace, long landmarks,
                                         int[] eyeRednessScores, int[] eyeRednessScoresSize);

    static native int nComputeGeometricAttributes(long handle, long image, long detectedFace,
                                                  long landmarks,
                                                  GeometricAttributes geometricAttributes);

    static native int nComputeGlassesAttributes(long handle, long image, long detectedFace,
                                                long landmarks, GlassesAttributes glassesAttributes);

    static native int nComputeLandmarks(long handle, long image, long detectedFace, long landmarks);

    static native int nComputePhotographicAttributes(long handle, long image, long detectedFace,
                                                     long landmarks,
                                                     PhotographicAttributes photographicAttributes);

    static native int nComputePose(long handle, long detectedFace, FacePose pose);

    static native int nDetectFaceMask(long handle, long image, long detectedFace, int[] score);

    static native int nDetectOcclusions(long handle, long image, long detectedFace, FaceOcclusionScores scores);
}
