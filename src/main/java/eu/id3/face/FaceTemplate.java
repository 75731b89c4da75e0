package eu.id3.face;

import java.io.Serializable;

/**
 * This class represents a face template.
 * 
 * To load a template use {@link FaceTemplate#fromBuffer(byte[])} or {@link FaceTemplate#fromFile(String)}.
 * 
 * To free the resources associated with this object, call {@link #close()}.
 */
public class FaceTemplate implements AutoCloseable, Serializable {
    
    private static final long serialVersionUID = 1L;

    static {
        FaceNative.loadLibraries();
    }

    /**
     * Creates an empty native template. Any nonzero code from initialization aborts construction.
     */
    public FaceTemplate() throws FaceException {
        long[] pHandle = new long[1];
        int err = nInitialize(pHandle);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        handle = pHandle[0];

    }

    /**
     * Wraps an existing handle without checking it. close() disposes it, so ownership passes to
     * this object.
     */
    public FaceTemplate(long handle) throws FaceException {
        this.handle = handle;
    }

    @Override
    public void close() {
        // nDispose may write back into the slot, and the field keeps whatever value is left there.
        long[] pHandle = new long[1];
        pHandle[0] = handle;
        nDispose(pHandle);
        handle = pHandle[0];
    }

    public long getHandle() {
        return handle;
    }

    /**
     * Copy an existing template into a new instance of FaceTemplate.
     * 
     * @return the copy, or null if the copy fails.
     * 
     * @throws FaceException if the new instance cannot be created.
     */
    @Override
    public FaceTemplate clone() throws FaceException  {
        // Copies into a freshly initialized template. A failed copy returns null instead of
        // throwing, so callers must check for null. Only failing to create the instance throws.
        FaceTemplate clone = new FaceTemplate();
        int err = nCopyTo(handle, clone.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            clone.close();
            return null;
        }
        return clone;
    }

    /**
     * Returns the format of the template encoding.
     * 
     * @return the template encoding format.
     * 
     * @throws FaceException if the call fails.
     */
    public FaceTemplateFormat getFormat() throws FaceException {
        int[] formatArray = new int[1];
        // fromValue throws IllegalArgumentException if the native side reports a code that
        // FaceTemplateFormat does not list.
        int err = nGetFormat(handle, formatArray);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return FaceTemplateFormat.fromValue(formatArray[0]);
    }
    
    /**
     * Populate a FaceTemplate instance from its representation in a buffer.
     * 
     * @param data the buffer containing the template.
     * 
     * @return A newly created FaceTemplate instance containing the template.
     * 
     * @throws FaceException if the call fails.
     */
    public static FaceTemplate fromBuffer(byte[] data) throws FaceException {
        // The template is created first and then filled from the buffer. The caller owns the
        // returned instance and must close it.
        FaceTemplate faceTemplate = new FaceTemplate();
        int err = nFromBuffer(faceTemplate.getHandle(), data);
        if (err != FaceError.SUCCESS.getValue()) {
            faceTemplate.close();
            throw new FaceException(err);
        }
        return faceTemplate;
    }

    /**
     * Populate a FaceTemplate instance from a buffer stored on disk.
     * 
     * @param path The path to a file containing a buffer to load as template.
     * 
     * @return A newly created FaceTemplate instance containing the template.
     * 
     * @throws FaceException if the call fails.
     */
    public static FaceTemplate fromFile(String path) throws FaceException {
        FaceTemplate faceTemplate = new FaceTemplate();
        int err = nFromFile(faceTemplate.getHandle(), path);
        if (err != FaceError.SUCCESS.getValue()) {
            faceTemplate.close();
            throw new FaceException(err);
        }
        return faceTemplate;
    }

    /**
     * Saves a template to disk.
     * 
     * @param templateBufferType Defines if the buffer has to be generated for general usage, or for card usage.
     * @param path The path to the place to save the template.
     * 
     * @throws FaceException if the call fails.
     */
    public void save(FaceTemplateBufferType templateBufferType, String path) throws FaceException {
        // The buffer type code is passed with the path, so the same file content can be written
        // for general or card use.
        int err = nSave(handle, templateBufferType.getValue(), path);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }

    /**
     * @internal
     * Returns the buffer representation of the template in bdt format.
     * 
     * @return the template buffer representation in bdt format.
     * 
     * @throws FaceException if the call fails.
     */
    public byte[] toBdt() throws FaceException {
        // Two-call size query. The first call passes no buffer, so the needed size comes back in
        // dataSizeArray with INSUFFICIENT_BUFFER. The second call fills an array of exactly that
        // size. If the first call already succeeds, data stays null and null is returned.
        byte[] data = null;
        int[] dataSizeArray = new int[1];
        int err = nToBdt(handle, data, dataSizeArray);
        if (err == FaceError.INSUFFICIENT_BUFFER.getValue()) {
            data = new byte[dataSizeArray[0]];
            err = nToBdt(handle, data, dataSizeArray);
        }
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return data;
    }

    /**
     * Returns the buffer representation of the template in BIT format.
     * 
     * @param threshold The threshold stored in the BIT.
     * 
     * @param referenceDataQualifier The reference data qualifier stored in the BIT.
     * 
     * @return the template buffer representation in BIT format.
     * 
     * @throws FaceException if the call fails.
     */
    public byte[] toBit(int threshold, byte referenceDataQualifier) throws FaceException {
        byte[] data = null;
        int[] dataSizeArray = new int[1];
        // Same two-call pattern as toBdt. threshold and referenceDataQualifier are identical on
        // both calls, so the reported size matches the content written.
        int err = nToBit(handle, threshold, referenceDataQualifier, data, dataSizeArray);
        if (err == FaceError.INSUFFICIENT_BUFFER.getValue()) {
            data = new byte[dataSizeArray[0]];
            err = nToBit(handle, threshold, referenceDataQualifier, data, dataSizeArray);
        }
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return data;
    }
    
    /**
     * Returns the buffer representation of the template.
     * 
     * Use NORMAL format to store the template for general purpose.
     * Use CARD format to store the template on a card.
     * 
     * @param templateBufferType Defines if the buffer has to be generated for general usage, or for card usage.
     * 
     * @return the template buffer representation in the desired templateBufferType format.
     * 
     * @throws FaceException if the call fails.
     */
    public byte[] toBuffer(FaceTemplateBufferType templateBufferType) throws FaceException {
        byte[] data = null;
        int[] dataSizeArray = new int[1];
        // Same two-call pattern. The buffer type must be the same on both calls, because the first
        // call reports the size for that type.
        int err = nToBuffer(handle, templateBufferType.getValue(), data, dataSizeArray);
        if (err == FaceError.INSUFFICIENT_BUFFER.getValue()) {
            data = new byte[dataSizeArray[0]];
            err = nToBuffer(handle, templateBufferType.getValue(), data, dataSizeArray);
        }
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return data;
    }
    
    static native int nInitialize(long[] templateOut);
    static native int nDispose(long[] templateRef);
    static native int nCopyTo(long source, long target);
    static native int nGetFormat(long template, int[] formatOut);
    static native int nFromBuffer(long template, byte[] data);
    static native int nFromFile(long template, String path);
    static native int nSave(long template, int bufferType, String path);
    static native int nToBdt(long template, byte[] data, int[] dataSizeOut);
    static native int nToBit(long template, int threshold, byte referenceDataQualifier, byte[] data, int[] dataSizeOut);
    static native int nToBuffer(long template, int bufferType, byte[] data, int[] dataSizeOut);

    /**
     * Native handle passed to every call, so it must stay valid until close().
     */
    private long handle;
}
