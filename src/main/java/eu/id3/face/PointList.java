package eu.id3.face;

import java.io.Serializable;

/**
* Stores a variable length list of points.
*/
public class PointList implements AutoCloseable, Serializable
{
    /**
     * Loads the native libraries.
     */
    static
    {
        // Runs when the class is first used, so the native libraries are loaded before any native
        // method below is called.
        FaceNative.loadLibraries();
    }

    /**
     * The generated serial id of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Native handle of the PointList as a long.
     */
    private long handle;

    /**
     * Creates a new PointList instance.
     */
    public PointList() throws FaceException
    {
        // The native initializer writes the new handle into this one-element array. The handle is
        // stored only after a zero return.
        long[] pHandle = { 0 };
        int err = nInitialize(pHandle);
        if (err != ImageError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        this.handle = pHandle[0];
    }

    /**
     * Creates a new PointList from its native corresponding structure.
     * @param handle The handle of the PointList to convert.
     */
    public PointList(long handle) throws FaceException
    {
        // Wraps an existing handle without calling nInitialize. Calling close on this instance
        // passes that same handle to nDispose.
        this.handle = handle;
    }

    /**
     * Releases the native resources held by this instance.
     */
    @Override
    public void close()
    {
        // The handle goes through a one-element array so nDispose can overwrite it, and whatever
        // it writes back replaces this.handle.
        long[] pHandle = { 0 };
        pHandle[0] = this.handle;
        nDispose(pHandle);
        this.handle = pHandle[0];
    }

    /**
     * Gets the native handle of the PointList instance.
     */
    public long getHandle()
    {
        return handle;
    }

    /**
     * Creates a copy of the handle described by the current instance.
     */
    @Override
    public PointList clone() throws FaceException
    {
        // A fresh native list is created first, then filled from this one by nCopyTo.
        PointList clone = new PointList();
        int err = nCopyTo(handle, clone.getHandle());
        if (err != ImageError.SUCCESS.getValue())
        {
            // A failed copy returns null instead of throwing, so callers must check the result.
            clone.close();
            return null;
        }

        return clone;
    }

    /**
     * Adds the specified point to the end of the variable length list.
     * @param pointItem The point to be added to the end of the variable length list of points.
     */
    public void add(Point pointItem) throws FaceException
    {
        int err = nAdd(handle, pointItem);
        if (err != ImageError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Clears all the elements from the point list.
     */
    public void clear() throws FaceException
    {
        int err = nClear(handle);
        if (err != ImageError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Obtains the point corresponding to the specified index.
     * @param index The index of the point to be returned.
     */
    public Point get(int index) throws FaceException
    {
        // The Point is allocated here and filled in by the native call.
        Point pointItem = new Point();
        int err = nGet(handle, index, pointItem);
        if (err != ImageError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return pointItem;
    }

    /**
     * Obtains the amount of items currently stored in the variable length list.
     */
    public int getCount() throws FaceException
    {
        int[] countArray = new int[1];
        int err = nGetCount(handle, countArray);
        if (err != ImageError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }

        return countArray[0];
    }

    /**
     * Removes the element at the specified index of the variable length list.
     * @param index The index of the point to be removed.
     */
    public void removeAt(int index) throws FaceException
    {
        // The index reaches the native side unchanged; there is no range check in Java.
        int err = nRemoveAt(handle, index);
        if (err != ImageError.SUCCESS.getValue())
        {
            throw new FaceException(err);
        }
    }

    /**
     * Native methods.
     */
    static native int nInitialize(long[] pHandle);
    static native int nDispose(long[] pHandle);
    static native int nCopyTo(long sourceHandle, long targetHandle);
    static native int nAdd(long handle, Point pointItem);
    static native int nClear(long handle);
    static native int nGet(long handle, int index, Point pointItem);
    static native int nGetCount(long handle, int[] countArray);
    static native int nRemoveAt(long handle, int index);
}
