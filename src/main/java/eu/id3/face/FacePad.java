/*
 * Wraps one native PAD object behind a long handle. The constructor creates it through
 * nInitialize, and each score or detection method passes that handle, together with the image and
 * detected-face handles, to a native call. Every native call returns an int error code, and any
 * value other than SUCCESS becomes a FaceException. Callers construct the object, run the methods,
 * then call close() to hand the handle to native disposal.
 */
package eu.id3.face;

import java.io.Serializable;

public class FacePad implements AutoCloseable, Serializable {
    
    private static final long serialVersionUID = 1L;

    static {
        FaceNative.loadLibraries();
    }

    public FacePad() throws FaceException {
        // The one-element array is an out parameter: native code writes the new handle into slot
        // 0, which is read only after SUCCESS.
        long[] pHandle = new long[1];
        int err = nInitialize(pHandle);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        handle = pHandle[0];

    }

    /**
     * Wraps an existing handle without calling nInitialize or checking its value. close() later
     * disposes it like a handle this class created.
     */
    public FacePad(long handle) throws FaceException {
        this.handle = handle;
    }

    @Override
    public void close() {
        // The handle goes in through an array so that disposal can write back a new value, which
        // then replaces the field.
        long[] pHandle = new long[1];
        pHandle[0] = handle;
        nDispose(pHandle);
        handle = pHandle[0];
    }

    public long getHandle() {
        return handle;
    }

    public int computeBlurrinessScore(Image image, DetectedFace detectedFace) throws FaceException {
        // The score comes back in slot 0. It is returned only on SUCCESS; any other code is thrown
        // inside a FaceException.
        int[] scoreArray = new int[1];
        int err = nComputeBlurrinessScore(handle, image.getHandle(), detectedFace.getHandle(), scoreArray);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return scoreArray[0];
    }

    public int computeColorBasedScore(Image image, DetectedFace detectedFace) throws FaceException {
        int[] scoreArray = new int[1];
        int err = nComputeColorBasedScore(handle, image.getHandle(), detectedFace.getHandle(), scoreArray);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return scoreArray[0];
    }

    public int computeDepthBasedScore(Image image, DetectedFace detectedFace) throws FaceException {
        int[] scoreArray = new int[1];
        int err = nComputeDepthBasedScore(handle, image.getHandle(), detectedFace.getHandle(), scoreArray);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return scoreArray[0];
    }

    public int computeMoireScore(Image image, DetectedFace detectedFace) throws FaceException {
        int[] scoreArray = new int[1];
        int err = nComputeMoireScore(handle, image.getHandle(), detectedFace.getHandle(), scoreArray);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return scoreArray[0];
    }

    public DetectedFaceAttackSupport detectAttackSupport(Image image, DetectedFace detectedFace) throws FaceException {
        // Created here and filled in place by native code; on failure it is dropped and
        // FaceException is thrown.
        DetectedFaceAttackSupport detectedFaceAttackSupport = new DetectedFaceAttackSupport();
        int err = nDetectAttackSupport(handle, image.getHandle(), detectedFace.getHandle(), detectedFaceAttackSupport);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return detectedFaceAttackSupport;
    }

    static native int nInitialize(long[] padOut);
    static native int nDispose(long[] padRef);
    static native int nComputeBlurrinessScore(long pad, long image, long detectedFace, int[] scoreOut);
    static native int nComputeColorBasedScore(long pad, long image, long detectedFace, int[] scoreOut);
    static native int nComputeDepthBasedScore(long pad, long image, long detectedFace, int[] scoreOut);
    static native int nComputeMoireScore(long pad, long image, long detectedFace, int[] scoreOut);
    static native int nDetectAttackSupport(long pad, long image, long detectedFace, DetectedFaceAttackSupport attackSupport);

    private long handle;
}
