/*
 * Wraps one native detected-face record, kept as an opaque long handle, and turns every native
 * status other than SUCCESS into a FaceException. The native libraries are loaded in a static
 * block before any native method can run. The no-argument constructor allocates the record and
 * close releases it. The factory methods and landmark access share one pattern: allocate a
 * Java-side wrapper, let native code fill it, and close the wrapper again on failure so its native
 * memory is not left behind. Scalar results come back through one-element arrays used as
 * out-parameters.
 */
package eu.id3.face;

import java.io.Serializable;

public class DetectedFace implements AutoCloseable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Opaque native pointer: set from nInitialize or given by the caller, then replaced by
     * whatever nDispose writes back.
     */
    private long handle;

    static {
        FaceNative.loadLibraries();
    }

    /**
     * The handle is stored only after nInitialize reports SUCCESS, so a failed construction throws
     * and leaves no usable object.
     */
    public DetectedFace() throws FaceException {
        long[] pHandle = {0};
        int err = nInitialize(pHandle);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        this.handle = pHandle[0];
    }

    /**
     * Wraps an existing handle without allocating or checking it; because close disposes whatever
     * handle is stored, this wrapper becomes responsible for releasing it.
     */
    public DetectedFace(long handle) throws FaceException {
        this.handle = handle;
    }

    @Override
    public void close() {
        // The handle goes in through an array so nDispose can overwrite it, and the value written
        // back replaces the field.
        long[] pHandle = {0};
        pHandle[0] = this.handle;
        nDispose(pHandle);
        this.handle = pHandle[0];
    }

    public long getHandle() {
        return this.handle;
    }

    @Override
    public DetectedFace clone() throws FaceException {
        // The copy target is a fresh native record that nCopyTo fills from this face. On failure
        // the target is closed and null is returned instead of an exception being thrown, so
        // callers must check for null.
        DetectedFace clone = new DetectedFace();
        int err = nCopyTo(this.handle, clone.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            clone.close();
            return null;
        }
        return clone;
    }

    public Rectangle getBounds() throws FaceException {
        // The Rectangle is created in Java and passed to native code, which writes the bounds into
        // it.
        Rectangle bounds = new Rectangle();
        int err = nGetBounds(this.handle, bounds);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return bounds;
    }

    public void setBounds(Rectangle value) throws FaceException {
        int err = nSetBounds(this.handle, value);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public int getDetectionScore() throws FaceException {
        // The one-element array is the out-parameter, and slot 0 holds the score after a
        // successful call.
        int[] detectionScoreArray = new int[1];
        int err = nGetDetectionScore(this.handle, detectionScoreArray);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return detectionScoreArray[0];
    }

    public void setDetectionScore(int value) throws FaceException {
        int err = nSetDetectionScore(this.handle, value);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public int getId() throws FaceException {
        int[] idArray = new int[1];
        int err = nGetId(this.handle, idArray);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return idArray[0];
    }

    public void setId(int value) throws FaceException {
        int err = nSetId(this.handle, value);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public PointList getLandmarks() throws FaceException {
        PointList landmarks = new PointList();
        // Native code fills the PointList created here, and the caller owns the returned list and
        // must close it.
        int err = nGetLandmarks(this.handle, landmarks.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            // Releases the freshly allocated list before throwing so its native record is not
            // leaked.
            landmarks.close();
            throw new FaceException(err);
        }
        return landmarks;
    }

    public void setLandmarks(PointList value) throws FaceException {
        int err = nSetLandmarks(this.handle, value.getHandle());
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public static DetectedFace fromBuffer(byte[] data) throws FaceException {
        // An empty face is allocated first and then filled from data by nFromBuffer; on failure it
        // is closed before the error is thrown.
        DetectedFace detectedFace = new DetectedFace();
        int err = nFromBuffer(detectedFace.getHandle(), data);
        if (err != FaceError.SUCCESS.getValue()) {
            detectedFace.close();
            throw new FaceException(err);
        }
        return detectedFace;
    }

    public static DetectedFace fromFile(String fileName) throws FaceException {
        DetectedFace detectedFace = new DetectedFace();
        int err = nFromFile(detectedFace.getHandle(), fileName);
        if (err != FaceError.SUCCESS.getValue()) {
            detectedFace.close();
            throw new FaceException(err);
        }
        return detectedFace;
    }

    public static DetectedFace fromValues(Rectangle bounds, int detectionScore, int id,
                                          PointList landmarks) throws FaceException {
        // Landmarks go to native code by handle only, and the new face is filled from all four
        // values in a single call.
        DetectedFace detectedFace = new DetectedFace();
        int err = nFromValues(detectedFace.getHandle(), bounds, detectionScore, id,
                landmarks.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            detectedFace.close();
            throw new FaceException(err);
        }
        return detectedFace;
    }

    public int getDistanceToCamera(Image depthImage) throws FaceException {
        int[] distanceToCameraArray = new int[1];
        // The depth image is passed by handle, and the distance comes back in slot 0 of the array.
        int err = nGetDistanceToCamera(this.handle, depthImage.getHandle(), distanceToCameraArray);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return distanceToCameraArray[0];
    }

    public int getInterocularDistance() throws FaceException {
        int[] iodArray = new int[1];
        int err = nGetInterocularDistance(this.handle, iodArray);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return iodArray[0];
    }

    public Rectangle getPortraitBounds(float eyeImageWidthRatio, float eyeImageHeightRatio,
                                       float imageRatio) throws FaceException {
        Rectangle portraitBounds = new Rectangle();
        // The three ratios are passed to native code unchanged, and native code writes the result
        // into the Rectangle created here.
        int err = nGetPortraitBounds(this.handle, eyeImageWidthRatio, eyeImageHeightRatio,
                imageRatio, portraitBounds);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return portraitBounds;
    }

    public void rescale(float factor) throws FaceException {
        int err = nRescale(this.handle, factor);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public void rotate(int angle, Point center) throws FaceException {
        int err = nRotate(this.handle, angle, center);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public void save(String fileName) throws FaceException {
        int err = nSave(this.handle, fileName);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public byte[] toBuffer() throws FaceException {
        byte[] data = null;
        int[] dataSizeArray = new int[1];
        // Two-call size negotiation: the first call passes a null buffer so native code can report
        // the needed size in dataSizeArray with INSUFFICIENT_BUFFER. An array of exactly that size
        // is then allocated and the call repeated; for example, a reported size of 512 gives a
        // 512-byte array that the second call fills. Any status other than SUCCESS left after this
        // throws.
        int err = nToBuffer(this.handle, data, dataSizeArray);
        if (err == FaceError.INSUFFICIENT_BUFFER.getValue()) {
            data = new byte[dataSizeArray[0]];
            err = nToBuffer(this.handle, data, dataSizeArray);
        }
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return data;
    }

    public void translate(int tx, int ty) throws FaceException {
        int err = nTranslate(this.handle, tx, ty);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }


    /**
     * Each native entry point takes the record as a long handle, returns a status code compared
     * against FaceError values, and writes results into its array or object arguments.
     */
    static native int nInitialize(long[] pHandle);

    static native int nDispose(long[] pHandle);

    static native int nCopyTo(long handle, long target);

    static native int nGetBounds(long handle, Rectangle value);

    static native int nSetBounds(long handle, Rectangle value);

    static native int nGetDetectionScore(long handle, int[] value);

    static native int nSetDetectionScore(long handle, int value);

    static native int nGetId(long handle, int[] value);

    static native int nSetId(long handle, int value);

    static native int nGetLandmarks(long handle, long value);

    static native int nSetLandmarks(long handle, long value);

    static native int nFromBuffer(long handle, byte[] data);

    static native int nFromFile(long handle, String fileName);

    static native int nFromValues(long handle, Rectangle bounds, int detectionScore, int id,
                                  long landmarks);

    static native int nGetDistanceToCamera(long handle, long depthImage, int[] distanceToCamera);

    static native int nGetInterocularDistance(long handle, int[] interocularDistance);

    static native int nGetPortraitBounds(long handle, float eyeImageWidthRatio,
                                         float eyeImageHeightRatio, float imageRatio,
                                         Rectangle portraitBounds);

    static native int nRescale(long handle, float factor);

    static native int nRotate(long handle, int angle, Point center);

    static native int nSave(long handle, String fileName);

    static native int nToBuffer(long handle, byte[] data, int[] dataSize);

    static native int nTranslate(long handle, int tx, int ty);
}
