// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.ImageList on the shared list helper; it keeps copies of the images added.
package stub;

public final class ImageList {
    private static final Codes CODES = Codes.IMAGE;

    private ImageList() {}

    public static int nInitialize(long[] pHandle) {
        return Items.initialize(pHandle, ImageData.class, ImageData::copy);
    }

    public static int nDispose(long[] pHandle) {
        return Items.dispose(pHandle, ImageData.class, CODES);
    }

    public static int nCopyTo(long handle, long mCopy) {
        return Items.copyTo(handle, mCopy, ImageData.class, CODES);
    }

    public static int nAdd(long handle, long imageItem) {
        return Items.add(handle, imageItem, ImageData.class, CODES);
    }

    public static int nClear(long handle) {
        return Items.clear(handle, ImageData.class, CODES);
    }

    public static int nGet(long handle, int index, long imageItem) {
        return Items.get(handle, index, imageItem, ImageData.class, CODES);
    }

    public static int nGetCount(long handle, int[] pMCount) {
        return Items.getCount(handle, pMCount, ImageData.class, CODES);
    }

    public static int nRemoveAt(long handle, int index) {
        return Items.removeAt(handle, index, ImageData.class, CODES);
    }
}
