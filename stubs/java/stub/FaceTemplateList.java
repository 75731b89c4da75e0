// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceTemplateList, a list of TemplateData holders on the shared list helper.
package stub;

public final class FaceTemplateList {
    private static final Codes CODES = Codes.FACE;

    private FaceTemplateList() {}

    public static int nInitialize(long[] pHandle) {
        return Items.initialize(pHandle, TemplateData.class, TemplateData::copy);
    }

    public static int nDispose(long[] pHandle) {
        return Items.dispose(pHandle, TemplateData.class, CODES);
    }

    public static int nCopyTo(long handle, long target) {
        return Items.copyTo(handle, target, TemplateData.class, CODES);
    }

    public static int nAdd(long handle, long item) {
        return Items.add(handle, item, TemplateData.class, CODES);
    }

    public static int nClear(long handle) {
        return Items.clear(handle, TemplateData.class, CODES);
    }

    public static int nGet(long handle, int index, long item) {
        return Items.get(handle, index, item, TemplateData.class, CODES);
    }

    public static int nGetCount(long handle, int[] count) {
        return Items.getCount(handle, count, TemplateData.class, CODES);
    }

    public static int nRemoveAt(long handle, int index) {
        return Items.removeAt(handle, index, TemplateData.class, CODES);
    }
}
