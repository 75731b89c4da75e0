// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.DetectedFaceList, a list of face holders on the shared list helper.
package stub;

public final class DetectedFaceList {
    private static final Codes CODES = Codes.FACE;

    private DetectedFaceList() {}

    public static int nInitialize(long[] pHandle) {
        return Items.initialize(pHandle, FaceData.class, FaceData::copy);
    }

    public static int nDispose(long[] pHandle) {
        return Items.dispose(pHandle, FaceData.class, CODES);
    }

    public static int nCopyTo(long handle, long target) {
        return Items.copyTo(handle, target, FaceData.class, CODES);
    }

    public static int nAdd(long handle, long detectedFaceItem) {
        return Items.add(handle, detectedFaceItem, FaceData.class, CODES);
    }

    public static int nClear(long handle) {
        return Items.clear(handle, FaceData.class, CODES);
    }

    public static int nGet(long handle, int index, long detectedFaceItem) {
        return Items.get(handle, index, detectedFaceItem, FaceData.class, CODES);
    }

    public static int nGetCount(long handle, int[] count) {
        return Items.getCount(handle, count, FaceData.class, CODES);
    }

    public static int nRemoveAt(long handle, int index) {
        return Items.removeAt(handle, index, FaceData.class, CODES);
    }
}
