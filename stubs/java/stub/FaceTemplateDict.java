// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceTemplateDict, templates by key on the shared dict helper. Codes.FACE answers
// INVALID_PARAMETER for a key already present and for a missing key.
package stub;

public final class FaceTemplateDict {
    private static final Codes CODES = Codes.FACE;

    private FaceTemplateDict() {}

    public static int nInitialize(long[] dictOut) {
        return Dict.initialize(dictOut, TemplateData.class, TemplateData::copy);
    }

    public static int nDispose(long[] dictRef) {
        return Dict.dispose(dictRef, TemplateData.class, CODES);
    }

    public static int nCopyTo(long source, long target) {
        return Dict.copyTo(source, target, TemplateData.class, CODES);
    }

    public static int nAdd(long dict, String key, long template) {
        return Dict.add(dict, key, template, TemplateData.class, CODES);
    }

    public static int nClear(long dict) {
        return Dict.clear(dict, TemplateData.class, CODES);
    }

    public static int nGet(long dict, String key, long template) {
        return Dict.get(dict, key, template, TemplateData.class, CODES);
    }

    public static int nGetCount(long dict, int[] countOut) {
        return Dict.getCount(dict, countOut, TemplateData.class, CODES);
    }

    public static int nRemove(long dict, String key) {
        return Dict.remove(dict, key, TemplateData.class, CODES);
    }
}
