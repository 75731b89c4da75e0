package eu.id3.face;

import java.io.Serializable;

/**
 * Java wrapper over a native candidate list addressed by the handle field; the native list lives
 * until close is called.
 */
public class FaceCandidateList implements AutoCloseable, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Load native libraries.
	 */
	static
	{
		FaceNative.loadLibraries();
	}

	private long handle;
	
	/**
	 * Creates a new instance.
	 * @throws FaceException exception.
	 */
	public FaceCandidateList() throws FaceException
	{
		// nInitialize writes the handle into slot 0; it is stored only after a zero return, so a
		// failed init throws with no handle kept.
		long[] pHandle = new long[] { 0 };
		int err = nInitialize(pHandle);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		handle = pHandle[0];
	}

	/**
	 * Creates a new instance.
	 * @param handle external handle.
	 * @throws FaceException exception.
	 */
	public FaceCandidateList(long handle) throws FaceException
	{
		// Adopts an existing native handle; no native initialization runs, and close disposes that
		// handle.
		this.handle = handle;
	}
	
	/**
	 * Closes the instance and frees its memory.
	 */
	@Override
	public void close()
	{
		// Passed by array so nDispose can write back the value the field keeps after disposal.
		long[] pHandle = new long[] { 0 };
		pHandle[0] = handle;
		nDispose(pHandle);
		handle = pHandle[0];
	}
	
	/**
	 * @return handle.
	 */
	public long getHandle()
	{
		return handle;
	}

	@Override
	public FaceCandidateList clone() throws FaceException {
		// The copy target is a freshly initialized list, so nCopyTo fills a separate native object
		// with its own handle.
		FaceCandidateList clone = new FaceCandidateList();
		int err = nCopyTo(handle, clone.getHandle());
		if(err != FaceError.SUCCESS.getValue())
		{
			clone.close();
			return null;
		}
		return clone;
	}


	/********************************************
	 *               Face Candidatelist         *
	 ********************************************/
	
	/**
	 * Adds 'candidate' value to the list.
	 * @param faceCandidateItem candidate value.
	 * @throws FaceException
	 */
	public void add(FaceCandidate faceCandidateItem) throws FaceException {
		// Only the candidate's handle crosses to native code; a null candidate throws
		// NullPointerException before the native call.
		int err = nAdd(handle, faceCandidateItem.getHandle());
		if(err != FaceError.SUCCESS.getValue())
			throw new FaceException(err);
	}

	/**
	 * Clears the list.
	 * @throws FaceException
	 */
	public void clear() throws FaceException {
		int err = nClear(handle);
		if(err != FaceError.SUCCESS.getValue())
			throw new FaceException(err);
	}

	/**
	 * Gets candidate at specified 'index' in the list.
	 * Use {@link #getCount()} to get the list size.
	 * @param index index of the candidate in the list.
	 * @return candidate value.
	 * @throws FaceException
	 */
	public FaceCandidate get(int index) throws FaceException {
		// Each call allocates a new native candidate that nGet fills from the entry at index; the
		// caller owns the returned object and closes it.
		FaceCandidate faceCandidateItem = new FaceCandidate();
		int err = nGet(handle, index, faceCandidateItem.getHandle());
		if(err != FaceError.SUCCESS.getValue())
		{
			faceCandidateItem.close();
			throw new FaceException(err);
		}
		return faceCandidateItem;
	}

	/**
	 * Gets the current number of candidate values in the list.
	 * @return number of candidate values in the list.
	 * @throws FaceException
	 */
	public int getCount() throws FaceException {
		int[] countArray = new int[1];
		int err = nGetCount(handle, countArray);
		if(err != FaceError.SUCCESS.getValue())
			throw new FaceException(err);
		return countArray[0];
	}

	/**
	 * Removes candidate at specified 'index' in the list.
	 * Use {@link #getCount()} to get the list size.
	 * @param index index of the candidate in the list.
	 * @throws FaceException
	 */
	public void removeAt(int index) throws FaceException {
		// No bounds check happens in Java; the index goes to native code as given and any
		// non-success code becomes a FaceException.
		int err = nRemoveAt(handle, index);
		if(err != FaceError.SUCCESS.getValue())
			throw new FaceException(err);
	}

	/********************************************
	 *                Native Methods            *
	 ********************************************/

	static native int nInitialize(long[] pHandle);
	static native int nDispose(long[] pHandle);
	static native int nCopyTo(long handle, long destHandle);

	static native int nAdd(long handle, long itemHandle);
	static native int nClear(long handle);
	static native int nGet(long handle, int index, long itemHandle);
	static native int nGetCount(long handle, int[] countArray);
	static native int nRemoveAt(long handle, int index);
}
