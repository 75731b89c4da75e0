// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceCandidateList, a list of CandidateData holders on the shared list helper.
package stub;

/**
 * Hands each native list call to the shared Items helper, typed on CandidateData and answering
 * with the face error codes; initialization also passes it CandidateData::copy.
 */
public final class FaceCandidateList {
    private static final Codes CODES = Codes.FACE;

    private FaceCandidateList() {}

    public static int nInitialize(long[] pHandle) {
        return Items.initialize(pHandle, CandidateData.class, CandidateData::copy);
    }

    public static int nDispose(long[] pHandle) {
        return Items.dispose(pHandle, CandidateData.class, CODES);
    }

    public static int nCopyTo(long handle, long target) {
        return Items.copyTo(handle, target, CandidateData.class, CODES);
    }

    public static int nAdd(long handle, long item) {
        return Items.add(handle, item, CandidateData.class, CODES);
    }

    public static int nClear(long handle) {
        return Items.clear(handle, CandidateData.class, CODES);
    }

    public static int nGet(long handle, int index, long item) {
        return Items.get(handle, index, item, CandidateData.class, CODES);
    }

    public static int nGetCount(long handle, int[] count) {
        return Items.getCount(handle, count, CandidateData.class, CODES);
    }

    public static int nRemoveAt(long handle, int index) {
        return Items.removeAt(handle, index, CandidateData.class, CODES);
    }
}
