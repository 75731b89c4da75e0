/*
 * Wraps a native list of detected faces through an opaque long handle, with the same allocate,
 * check-status and dispose lifecycle as DetectedFace. Items cross the boundary as handles: add
 * passes an existing face's handle, while get, findDetectedFace and getLargestFace each allocate a
 * new DetectedFace that native code fills. On failure that new face is closed before a
 * FaceException is thrown, and on success the caller owns it and must close it. getIdList uses a
 * two-call sizing protocol to return a Java int array.
 */
package eu.id3.face;

import java.io.Serializable;

public class DetectedFaceList implements AutoCloseable, Serializable {

    private static final long serialVersionUID = 1L;

    private long handle;

    static {
        FaceNative.loadLibraries();
    }

    public DetectedFaceList() throws FaceException {
        long[] pHandle = {0};
        int err = nInitialize(pHandle);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        // The handle is kept only when nInitialize succeeds, so a failed construction throws and
        // leaves no list.
        this.handle = pHandle[0];
    }

    /**
     * Adopts a handle without allocating; close will dispose it, so this object must be its only
     * releaser.
     */
    public DetectedFaceList(long handle) throws FaceException {
        this.handle = handle;
    }

    @Override
    public void close() {
        // Passing the handle through an array lets nDispose write back the handle value that the
        // field keeps afterwards.
        long[] pHandle = {0};
        pHandle[0] = this.handle;
        nDispose(pHandle);
        this.handle = pHandle[0];
    }

    public long getHandle() {
        return this.handle;
    }

    @Override
    public DetectedFaceList clone() throws FaceException {
        // A failed copy closes the new list and returns null rather than throwing.
        DetectedFaceList clone = new DetectedFaceList();
        int err = nCopyTo(this.handle, clone.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            clone.close();
            return null;
        }
        return clone;
    }

    public void add(DetectedFace detectedFaceItem) throws FaceException {
        // The item is passed to native code by its handle only.
        int err = nAdd(this.handle, detectedFaceItem.getHandle());
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public void clear() throws FaceException {
        int err = nClear(this.handle);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public DetectedFace get(int index) throws FaceException {
        // Each call builds a new DetectedFace filled with the entry at index, so repeated calls
        // give separate objects that the caller must each close.
        DetectedFace detectedFaceItem = new DetectedFace();
        int err = nGet(this.handle, index, detectedFaceItem.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            // Frees the unused wrapper before the error is thrown.
            detectedFaceItem.close();
            throw new FaceException(err);
        }
        return detectedFaceItem;
    }

    public int getCount() throws FaceException {
        int[] countArray = new int[1];
        int err = nGetCount(this.handle, countArray);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return countArray[0];
    }

    public void removeAt(int index) throws FaceException {
        int err = nRemoveAt(this.handle, index);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }

    public DetectedFace findDetectedFace(int detectedFaceId) throws FaceException {
        // Looks up by the face's id instead of its position, using the same allocate, fill and
        // close-on-failure steps as get.
        DetectedFace detectedFace = new DetectedFace();
        int err = nFindDetectedFace(this.handle, detectedFaceId, detectedFace.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            detectedFace.close();
            throw new FaceException(err);
        }
        return detectedFace;
    }

    public int[] getIdList() throws FaceException {
        int[] ids = null;
        int[] idsSizeArray = new int[1];
        // The first call passes a null array so native code can report the count in idsSizeArray
        // with INSUFFICIENT_BUFFER. An array of that size is then allocated and filled by a second
        // call; for example, a reported size of 3 yields a three-element id array.
        int err = nGetIdList(this.handle, ids, idsSizeArray);
        if (err == FaceError.INSUFFICIENT_BUFFER.getValue()) {
            ids = new int[idsSizeArray[0]];
            err = nGetIdList(this.handle, ids, idsSizeArray);
        }
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
        return ids;
    }

    public DetectedFace getLargestFace() throws FaceException {
        DetectedFace largestFace = new DetectedFace();
        // Native code copies the selected face into the wrapper allocated here, and the caller
        // must close the result.
        int err = nGetLargestFace(this.handle, largestFace.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            largestFace.close();
            throw new FaceException(err);
        }
        return largestFace;
    }

    public void rescaleAll(float factor) throws FaceException {
        // One native call applies the factor to the list.
        int err = nRescaleAll(this.handle, factor);
        if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
    }


    static native int nInitialize(long[] pHandle);

    static native int nDispose(long[] pHandle);

    static native int nCopyTo(long handle, long target);

    static native int nAdd(long handle, long detectedFaceItem);

    static native int nClear(long handle);

    static native int nGet(long handle, int index, long detectedFaceItem);

    static native int nGetCount(long handle, int[] count);

    static native int nRemoveAt(long handle, int index);

    static native int nFindDetectedFace(long handle, int detectedFaceId, long detectedFace);

    static native int nGetIdList(long handle, int[] ids, int[] idsSize);

    static native int nGetLargestFace(long handle, long largestFace);

    static native int nRescaleAll(long handle, float factor);
}
