// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.DetectedFace on the face holder FaceData.
package stub;

import eu.id3.face.Point;
import eu.id3.face.Rectangle;

public final class DetectedFace {
    private static final Codes CODES = Codes.FACE;

    private DetectedFace() {}

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, new FaceData());
    }

    public static int nDispose(long[] pHandle) {
        return Handles.dispose(pHandle, FaceData.class, CODES);
    }

    public static int nCopyTo(long handle, long target) {
        return Handles.copyTo(handle, target, FaceData.class, CODES);
    }

    public static int nGetBounds(long handle, Rectangle value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        face.getBounds(value);
        return 0;
    }

    public static int nSetBounds(long handle, Rectangle value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        face.setBounds(value);
        return 0;
    }

    public static int nGetDetectionScore(long handle, int[] value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        value[0] = face.score;
        return 0;
    }

    public static int nSetDetectionScore(long handle, int value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        face.score = value;
        return 0;
    }

    public static int nGetId(long handle, int[] value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        value[0] = face.id;
        return 0;
    }

    public static int nSetId(long handle, int value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        face.id = value;
        return 0;
    }

    /** Copies the landmarks into the PointList the caller gives. */
    public static int nGetLandmarks(long handle, long value) {
        FaceData face = Handles.get(handle, FaceData.class);
        Items<Point> list = Items.find(value, Point.class);
        if (face == null || list == null) return CODES.invalidHandle;
        list.assign(face.landmarks);
        return 0;
    }

    public static int nSetLandmarks(long handle, long value) {
        FaceData face = Handles.get(handle, FaceData.class);
        Items<Point> list = Items.find(value, Point.class);
        if (face == null || list == null) return CODES.invalidHandle;
        face.landmarks.assign(list);
        return 0;
    }

    public static int nFromValues(long handle, Rectangle bounds, int detectionScore, int id, long landmarks) {
        FaceData face = Handles.get(handle, FaceData.class);
        Items<Point> list = Items.find(landmarks, Point.class);
        if (face == null || list == null) return CODES.invalidHandle;
        if (bounds == null) return CODES.invalidParameter;
        face.setBounds(bounds);
        face.score = detectionScore;
        face.id = id;
        face.landmarks.assign(list);
        return 0;
    }
}
