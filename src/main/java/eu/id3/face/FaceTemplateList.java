package eu.id3.face;

import java.io.Serializable;

/**
 * This class represents a list of templates.
 * 
 * A template list is used as a reference or a probe when comparing multiple templates.
 * 
 * To free the resources associated with this object, call {@link #close()}.
 */
public class FaceTemplateList implements AutoCloseable, Serializable {
    
    private static final long serialVersionUID = 1L;

    static {
        FaceNative.loadLibraries();
    }

    /**
     * Creates an empty native list. The handle is written into the one-slot array, and any nonzero
     * code aborts construction.
     */
    public FaceTemplateList() throws FaceException {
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
    public FaceTemplateList(long handle) throws FaceException {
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
     * Copy an existing template list into a new instance of FaceTemplateList.
     * 
     * @return the copy, or null if the copy fails.
     * 
     * @throws FaceException if the new instance cannot be created.
     */
    @Override
    public FaceTemplateList clone() throws FaceException  {
        // Copies into a freshly created list. A failed copy returns null instead of throwing, so
        // callers must check for null.
        FaceTemplateList clone = new FaceTemplateList();
        int err = nCopyTo(handle, clone.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            clone.close();
            return null;
        }
        return clone;
    }
    
    /**
     * Adds a template to the list.
     * 
     * @param faceTemplateItem The template to add.
     * 
     * @throws FaceException if the call fails.
     */
    public void add(FaceTemplate faceTemplateItem) throws FaceException {
        // The template is passed by handle. Any non-SUCCESS code from the native side is thrown.
        int err = nAdd(handle, faceTemplateItem.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }
    
    /**
     * Remove all the templates from the list.
     * 
     * @throws FaceException if the call fails.
     */
    public void clear() throws FaceException {
        int err = nClear(handle);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }
    
    /**
     * Returns a copy of the specified template contained in the list.
     * 
     * @param index The index of the template in the list.
     * 
     * @return A new instance of FaceTemplate containing the requested item.
     * 
     * @throws FaceException if the call fails.
     */
    public FaceTemplate get(int index) throws FaceException {
        // A new template is created to receive the copy at index. The caller owns it and must
        // close it.
        FaceTemplate faceTemplateItem = new FaceTemplate();
        int err = nGet(handle, index, faceTemplateItem.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            faceTemplateItem.close();
            throw new FaceException(err);
        }
        return faceTemplateItem;
    }
    
    /**
     * Gets the number of templates in the list.
     * 
     * @return The number of templates in the list.
     * 
     * @throws FaceException if the call fails.
     */
    public int getCount() throws FaceException {
        // The count comes back through a one-element array because the return value is the error
        // code.
        int[] countArray = new int[1];
        int err = nGetCount(handle, countArray);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
        return countArray[0];
    }
    
    /**
     * Removes the specified template from the list.
     * 
     * @param index The index of the template to remove.
     * 
     * @throws FaceException if the call fails.
     */
    public void removeAt(int index) throws FaceException {
        // The index is passed to the native side as given, and a non-SUCCESS code is thrown.
        int err = nRemoveAt(handle, index);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }
    
    static native int nInitialize(long[] listOut);
    static native int nDispose(long[] listRef);
    static native int nCopyTo(long source, long target);
    static native int nAdd(long list, long template);
    static native int nClear(long list);
    static native int nGet(long list, int index, long template);
    static native int nGetCount(long list, int[] countOut);
    static native int nRemoveAt(long list, int index);

    private long handle;
}
