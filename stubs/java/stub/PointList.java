// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.PointList. The list holds copies of the Points it is given; get fills the caller's
// Point field by field.
package stub;

import eu.id3.face.Point;

public final class PointList {
    private static final Codes CODES = Codes.IMAGE;

    private PointList() {}

    /** A copy of a list, as DetectedFace keeps its landmarks. */
    public static Items<Point> newList() {
        return new Items<>(Point.class, p -> new Point(p.x, p.y));
    }

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, newList());
    }

    public static int nDispose(long[] pHandle) {
        return Items.dispose(pHandle, Point.class, CODES);
    }

    public static int nCopyTo(long sourceHandle, long targetHandle) {
        return Items.copyTo(sourceHandle, targetHandle, Point.class, CODES);
    }

    public static int nAdd(long handle, Point pointItem) {
        Items<Point> list = Items.find(handle, Point.class);
        if (list == null) {
            return CODES.invalidHandle;
        }
        if (pointItem == null) {
            return CODES.invalidParameter;
        }
        list.add(pointItem);
        return 0;
    }

    public static int nClear(long handle) {
        return Items.clear(handle, Point.class, CODES);
    }

    public static int nGet(long handle, int index, Point pointItem) {
        Items<Point> list = Items.find(handle, Point.class);
        if (list == null) {
            return CODES.invalidHandle;
        }
        Point point = list.at(index);
        if (point == null) {
            return CODES.invalidParameter;
        }
        pointItem.x = point.x;
        pointItem.y = point.y;
        return 0;
    }

    public static int nGetCount(long handle, int[] countArray) {
        return Items.getCount(handle, countArray, Point.class, CODES);
    }

    public static int nRemoveAt(long handle, int index) {
        return Items.removeAt(handle, index, Point.class, CODES);
    }
}
