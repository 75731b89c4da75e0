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

    /** Copies the first face with the given id into the target; an unknown id is refused. */
    public static int nFindDetectedFace(long handle, int detectedFaceId, long detectedFace) {
        Items<FaceData> list = Items.find(handle, FaceData.class);
        FaceData target = Handles.get(detectedFace, FaceData.class);
        if (list == null || target == null) return CODES.invalidHandle;
        for (FaceData face : list.items) {
            if (face.id == detectedFaceId) {
                target.assign(face);
                return 0;
            }
        }
        return CODES.invalidParameter;
    }

    /** The ids in list order; size probe as Codes.fill, on an int array. */
    public static int nGetIdList(long handle, int[] ids, int[] idsSize) {
        Items<FaceData> list = Items.find(handle, FaceData.class);
        if (list == null) return CODES.invalidHandle;
        int[] content = list.items.stream().mapToInt(face -> face.id).toArray();
        idsSize[0] = content.length;
        if (ids == null || ids.length < content.length) return CODES.insufficientBuffer;
        System.arraycopy(content, 0, ids, 0, content.length);
        return 0;
    }

    /** Copies the face of largest bounds area (the first of equals) into the target; an empty list is refused. */
    public static int nGetLargestFace(long handle, long largestFace) {
        Items<FaceData> list = Items.find(handle, FaceData.class);
        FaceData target = Handles.get(largestFace, FaceData.class);
        if (list == null || target == null) return CODES.invalidHandle;
        if (list.items.isEmpty()) return CODES.invalidParameter;
        FaceData largest = list.items.get(0);
        for (FaceData face : list.items) {
            if (face.area() > largest.area()) largest = face;
        }
        target.assign(largest);
        return 0;
    }

    public static int nRescaleAll(long handle, float factor) {
        Items<FaceData> list = Items.find(handle, FaceData.class);
        if (list == null) return CODES.invalidHandle;
        if (!(factor > 0)) return CODES.invalidParameter;
        list.items.forEach(face -> face.rescale(factor));
        return 0;
    }
}
