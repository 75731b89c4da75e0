package eu.id3.face;

import java.io.Serializable;

/**
 * This class represents a dictionary of templates.
 * 
 * A template dictionary is used as a reference for the matching with a probe.
 * 
 * To free the resources associated with this object, call {@link #close()}.
 */
public class FaceTemplateDict implements AutoCloseable, Serializable {
    
    private static final long serialVersionUID = 1L;

    static {
        FaceNative.loadLibraries();
    }

    /**
     * Creates an empty native dictionary. The handle is written into the one-slot array, and any
     * nonzero code aborts construction.
     */
    public FaceTemplateDict() throws FaceException {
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
    public FaceTemplateDict(long handle) throws FaceException {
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
     * Copy an existing template dictionary into a new instance of FaceTemplateDict.
     * 
     * @return the copy, or null if the copy fails.
     * 
     * @throws FaceException if the new instance cannot be created.
     */
    @Override
    public FaceTemplateDict clone() throws FaceException  {
        // Copies into a freshly created dictionary. A failed copy returns null instead of
        // throwing, so callers must check for null.
        FaceTemplateDict clone = new FaceTemplateDict();
        int err = nCopyTo(handle, clone.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            clone.close();
            return null;
        }
        return clone;
    }
    
    /**
     * Adds a template in the dictionary.
     *
     * @param key The key associated to the specified template.
     * @param faceTemplateItem The template to add.
     *
     * @throws FaceException if the call fails.
     */
    public void add(String key, FaceTemplate faceTemplateItem) throws FaceException {
        // The template is passed by handle and the key as a Java string. Any non-SUCCESS code is
        // thrown.
        int err = nAdd(handle, key, faceTemplateItem.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }
    
    /**
     * Removes all the templates in the dictionary.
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
     * Copies the template stored in the dictionary under the provided key into a new FaceTemplate.
     * 
     * @param key The key of the template to retrieve.
     * 
     * @return A new instance of FaceTemplate containing the indicated item.
     * 
     * @throws FaceException if the call fails.
     */
    public FaceTemplate get(String key) throws FaceException {
        // A new template is created to receive the copy. The caller owns it and must close it.
        FaceTemplate faceTemplateItem = new FaceTemplate();
        int err = nGet(handle, key, faceTemplateItem.getHandle());
        if (err != FaceError.SUCCESS.getValue()) {
            faceTemplateItem.close();
            throw new FaceException(err);
        }
        return faceTemplateItem;
    }
    
    /**
     * Gets the amount of templates present in the dictionary.
     * 
     * @return The number of templates in the dictionary.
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
     * Removes a template from the dictionary.
     * 
     * @param key The key of the template to remove.
     * 
     * @throws FaceException if the call fails.
     */
    public void remove(String key) throws FaceException {
        // The key must match the one given to add. A non-SUCCESS code is thrown.
        int err = nRemove(handle, key);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }
    
    static native int nInitialize(long[] dictOut);
    static native int nDispose(long[] dictRef);
    static native int nCopyTo(long source, long target);
    static native int nAdd(long dict, String key, long template);
    static native int nClear(long dict);
    static native int nGet(long dict, String key, long template);
    static native int nGetCount(long dict, int[] countOut);
    static native int nRemove(long dict, String key);

    private long handle;
}
