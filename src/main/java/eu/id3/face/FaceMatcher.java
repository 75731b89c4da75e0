package eu.id3.face;

import java.io.Serializable;

/**
 * This class provides an interface to the id3 Face library matching
 * capabilities.
 * 
 * To free the resources associated with this object, call {@link #close()}.
 */
public class FaceMatcher implements AutoCloseable, Serializable {
    
    private static final long serialVersionUID = 1L;

    static {
        FaceNative.loadLibraries();
    }
    
    /**
     * Creates a new native matcher. The native side writes the new handle into the one-slot array,
     * and any nonzero code aborts construction.
     */
    public FaceMatcher() throws FaceException {
        long[] pHandle = new long[1];
        int err = nInitialize(pHandle);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        handle = pHandle[0];
        
    }
    
    /**
     * Wraps an existing native handle without checking it. close() will dispose it, so ownership
     * passes to this object.
     */
    public FaceMatcher(long handle) throws FaceException {
        this.handle = handle;
    }
    
    @Override
    public void close() {
        // The handle is passed in an array so nDispose can write back to it. The field then holds
        // whatever nDispose left in the slot.
        long[] pHandle = new long[1];
        pHandle[0] = handle;
        nDispose(pHandle);
        handle = pHandle[0];
    }
    
    public long getHandle() {
        return handle;
    }
    
    /**
     * Compares two sets of templates by pairwise comparing each template of the first set against each template of the second set.
     * 
     * Comparison scores are pooled depending on the specified PoolingMethod value.
     * 
     * @param referenceList The first set of templates to compare.
     * @param probeList The second set of templates to compare.
     * @param poolingMethod The pooling method used when comparing sets.
     * 
     * @return The computed score.
     * 
     * @throws FaceException if the call fails.
     */
    public int compareTemplateLists(FaceTemplateList referenceList, FaceTemplateList probeList, PoolingMethod poolingMethod) throws FaceException {
        // The score comes back through a one-element array because the native return value carries
        // the error code.
        int[] scoreArray = new int[1];
        int err = nCompareTemplateLists(handle, referenceList.getHandle(), probeList.getHandle(), poolingMethod.getValue(), scoreArray);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return scoreArray[0];
    }
    
    /**
     * Compares two biometric templates.
     * 
     * @param reference The first biometric template to compare.
     * @param probe The second biometric template to compare.
     * 
     * @return The computed score.
     * 
     * @throws FaceException if the call fails.
     */
    public int compareTemplates(FaceTemplate reference, FaceTemplate probe) throws FaceException {
        int[] scoreArray = new int[1];
        int err = nCompareTemplates(handle, reference.getHandle(), probe.getHandle(), scoreArray);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return scoreArray[0];
    }
    
    /**
     * Searches a template in a dictionary of templates.
     * 
     * The found candidates are stored in the given candidate list.
     * 
     * @param referenceDict The reference dictionary storing the templates.
     * @param probe The probe template to search.
     * @param maxCandidates The maximum number of candidates to retrieve.
     * @param candidateList The list receiving the candidates.
     * 
     * @throws FaceException if the call fails.
     */
    public void searchTemplate(FaceTemplateDict referenceDict, FaceTemplate probe, int maxCandidates, FaceCandidateList candidateList) throws FaceException {
        // Candidates are written into candidateList rather than returned. maxCandidates is the
        // maximum number to retrieve.
        int err = nSearchTemplate(handle, referenceDict.getHandle(), probe.getHandle(), maxCandidates, candidateList.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }
    
    static native int nInitialize(long[] matcherOut);
    static native int nDispose(long[] matcherRef);
    static native int nCompareTemplateLists(long matcher, long referenceList, long probeList, int poolingMethod, int[] scoreOut);
    static native int nCompareTemplates(long matcher, long reference, long probe, int[] scoreOut);
    static native int nSearchTemplate(long matcher, long referenceDict, long probe, int maxCandidates, long candidateList);

    /**
     * Native handle passed to every call, so it must stay valid until close().
     */
    private long handle;
}
