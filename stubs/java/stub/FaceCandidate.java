// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceCandidate on the candidate holder CandidateData.
package stub;

import java.nio.charset.StandardCharsets;

public final class FaceCandidate {
    private static final Codes CODES = Codes.FACE;

    private FaceCandidate() {}

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, new CandidateData());
    }

    public static int nDispose(long[] pHandle) {
        return Handles.dispose(pHandle, CandidateData.class, CODES);
    }

    public static int nCopyTo(long handle, long destHandle) {
        return Handles.copyTo(handle, destHandle, CandidateData.class, CODES);
    }

    /** The id's UTF-8 bytes, by size probe. */
    public static int nGetId(long handle, byte[] id, int[] idSizeArray) {
        CandidateData candidate = Handles.get(handle, CandidateData.class);
        if (candidate == null) return CODES.invalidHandle;
        return CODES.fill(candidate.id.getBytes(StandardCharsets.UTF_8), id, idSizeArray);
    }

    public static int nGetScore(long handle, int[] scoreArray) {
        CandidateData candidate = Handles.get(handle, CandidateData.class);
        if (candidate == null) return CODES.invalidHandle;
        scoreArray[0] = candidate.score;
        return 0;
    }
}
