package eu.id3.face;

import java.io.Serializable;

/**
 * represents an entry of temporary list used face comparisons with cancelation criteria.
 */
public class FaceCandidate implements AutoCloseable, Serializable {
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
	public FaceCandidate() throws FaceException
	{
		// nInitialize writes the new native handle into slot 0. The field is set only after a zero
		// return, so a failed init throws before any handle is kept.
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
	public FaceCandidate(long handle) throws FaceException
	{
		// Adopts an existing native handle without initializing a new one; close on this instance
		// disposes that same handle.
		this.handle = handle;
	}
	
	/**
	 * Closes the instance and frees its memory.
	 */
	@Override
	public void close()
	{
		// The handle goes through an array so nDispose can write back the value the field holds
		// after disposal.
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
	public FaceCandidate clone() throws FaceException {
		FaceCandidate clone = new FaceCandidate();
		int err = nCopyTo(handle, clone.getHandle());
		if(err != FaceError.SUCCESS.getValue())
		{
			clone.close();
			return null;
		}
		return clone;
	}
	
	
	/********************************************
	 *           Instance Properties            *
	 ********************************************/

	/**
	 * Gets the 'id' field.
	 * @return value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public String getId() throws FaceException
	{
		byte[] id = null;
		int[] idSizeArray = new int[1];
		// The first call passes a null buffer; on INSUFFICIENT_BUFFER, idSizeArray[0] holds the
		// size needed and the call is repeated with a buffer of exactly that size.
		int err = nGetId(handle, id, idSizeArray);
		if (err == FaceError.INSUFFICIENT_BUFFER.getValue())
		{
			id = new byte[idSizeArray[0]];
			err = nGetId(handle, id, idSizeArray);
		}
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		// Trimmed to the size reported by the native side; the bytes are decoded with the platform
		// default charset.
		return new String(id).substring(0, idSizeArray[0]);
	}
	
	/**
	 * Gets the 'score' field.
	 * @return value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public int getScore() throws FaceException
	{
		int[] scoreArray = new int[1];
		int err = nGetScore(handle, scoreArray);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		return scoreArray[0];
	}
	
	/********************************************
	 *                Native Methods            *
	 ********************************************/

	static native int nInitialize(long[] pHandle);
	static native int nDispose(long[] pHandle);
	static native int nCopyTo(long handle, long destHandle);
	static native int nGetId(long handle, byte[] id, int[] idSizeArray);
	static native int nGetScore(long handle, int[] scoreArray);
}
