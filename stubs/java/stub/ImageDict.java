// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.ImageDict on the shared dictionary helper; a key already present gives
// KEY_ALREADY_EXISTS and a missing key KEY_NOT_FOUND.
package stub;

public final class ImageDict {
    private static final Codes CODES = Codes.IMAGE;

    private ImageDict() {}

    public static int nInitialize(long[] pHandle) {
        return Dict.initialize(pHandle, ImageData.class, ImageData::copy);
    }

    public static int nDispose(long[] pHandle) {
        return Dict.dispose(pHandle, ImageData.class, CODES);
    }

    public static int nCopyTo(long handle, long mCopy) {
        return Dict.copyTo(handle, mCopy, ImageData.class, CODES);
    }

    public static int nAdd(long handle, String key, long imageItem) {
        return Dict.add(handle, key, imageItem, ImageData.class, CODES);
    }

    public static int nClear(long handle) {
        return Dict.clear(handle, ImageData.class, CODES);
    }

    public static int nGet(long handle, String key, long imageItem) {
        return Dict.get(handle, key, imageItem, ImageData.class, CODES);
    }

    public static int nGetCount(long handle, int[] pMCount) {
        return Dict.getCount(handle, pMCount, ImageData.class, CODES);
    }

    public static int nRemove(long handle, String key) {
        return Dict.remove(handle, key, ImageData.class, CODES);
    }
}
