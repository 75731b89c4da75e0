package eu.id3.face;

import java.io.Serializable;

/**
 * Detects face bounding boxes from an image.
 */
public class FaceDetector implements AutoCloseable, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Load native libraries.
	 */
	static
	{
		FaceNative.loadLibraries();
	}

	/**
	 * Native detector handle passed to every native call; close replaces it with whatever nDispose
	 * writes back.
	 */
	private long handle;
	
	/**
	 * Creates a new instance.
	 * @throws FaceException exception.
	 */
	public FaceDetector() throws FaceException
	{
		// nInitialize writes the handle into slot 0; it is kept only after a zero return, so a
		// failed init throws before the field is set.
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
	public FaceDetector(long handle) throws FaceException
	{
		// Adopts an existing native handle without native initialization; close on this instance
		// disposes it.
		this.handle = handle;
	}
	
	/**
	 * Closes the instance and frees its memory.
	 */
	@Override
	public void close()
	{
		// Routed through an array so nDispose can write back the value the field holds after
		// disposal.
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

	
	/********************************************
	 *             Instance Properties          *
	 ********************************************/

	/**
	 * Gets the 'confidenceThreshold' field.
	 * <br>
	 * <br>Value range: [0; 1000].
	 * @return value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public int getConfidenceThreshold() throws FaceException
	{
		// Getters read through a one-element array; the slot is only returned once the call
		// reports SUCCESS.
		int[] confidenceThresholdArray = new int[1];
		int err = nGetConfidenceThreshold(handle, confidenceThresholdArray);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		return confidenceThresholdArray[0];
	}
	
	/**
	 * Sets the 'confidenceThreshold' field.
	 * @param confidenceThreshold value.
	 * <br>Value range: [0; 1000].
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE, INVALID_PARAMETER.
	 */
	public void setConfidenceThreshold(int confidenceThreshold) throws FaceException
	{
		// The documented [0; 1000] range is not checked in Java; out-of-range values go to native
		// code, whose rejection comes back as a FaceException with INVALID_PARAMETER, as listed
		// above.
		int err = nSetConfidenceThreshold(handle, confidenceThreshold);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
	}
	
	/**
	 * Gets the 'model' field.
	 * @return value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public FaceModel getModel() throws FaceException
	{
		int[] modelArray = new int[1];
		int err = nGetModel(handle, modelArray);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		// The raw int is converted to the enum only after the error check, so a failed read never
		// reaches fromValue.
		return FaceModel.fromValue(modelArray[0]);
	}
	
	/**
	 * Sets the 'model' field.
	 * @param model value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE, INVALID_PARAMETER.
	 */
	public void setModel(FaceModel model) throws FaceException
	{
		// model.getValue() runs before the native call, so a null model throws
		// NullPointerException and leaves the native model unchanged.
		int err = nSetModel(handle, model.getValue());
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
	}
		
	/**
	 * Gets the 'nmsIouThreshold' field.
	 * <br>
	 * <br>Value range: [0; 1000].
	 * @return value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public int getNmsIouThreshold() throws FaceException
	{
		int[] nmsIouThresholdArray = new int[1];
		int err = nGetNmsIouThreshold(handle, nmsIouThresholdArray);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		return nmsIouThresholdArray[0];
	}
	
	/**
	 * Sets the 'nmsIouThreshold' field.
	 * @param nmsIouThreshold value.
	 * <br>Value range: [0; 1000].
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE, INVALID_PARAMETER.
	 */
	public void setNmsIouThreshold(int nmsIouThreshold) throws FaceException
	{
		// Same [0; 1000] scale as the confidence threshold, also checked only on the native side.
		int err = nSetNmsIouThreshold(handle, nmsIouThreshold);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
	}
	
	/**
	 * Gets the 'processingUnit' field.
	 * @return value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public ProcessingUnit getProcessingUnit() throws FaceException
	{
		int[] processingUnitArray = new int[1];
		int err = nGetProcessingUnit(handle, processingUnitArray);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		return ProcessingUnit.fromValue(processingUnitArray[0]);
	}
	
	/**
	 * Sets the 'processingUnit' field.
	 * @param processingUnit value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE, INVALID_PARAMETER.
	 */
	public void setProcessingUnit(ProcessingUnit processingUnit) throws FaceException
	{
		// A null processing unit throws NullPointerException before the native call.
		int err = nSetProcessingUnit(handle, processingUnit.getValue());
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
	}
	
	/**
	 * Gets the 'threadCount' field.
	 * @return value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public int getThreadCount() throws FaceException
	{
		int[] threadCountArray = new int[1];
		int err = nGetThreadCount(handle, threadCountArray);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		return threadCountArray[0];
	}
	
	/**
	 * Sets the 'threadCount' field.
	 * @param threadCount value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE, INVALID_PARAMETER.
	 */
	public void setThreadCount(int threadCount) throws FaceException
	{
		// The thread count is passed through without a Java range check; any rejection is reported
		// as INVALID_PARAMETER.
		int err = nSetThreadCount(handle, threadCount);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
	}
	
	/********************************************
	 *                 Methods                  *
	 ********************************************/

	/**
	 * Finds face bounding boxes in an image.
	 * @param image image.
	 * @return detectedFaceList list of detected faces in the image.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public DetectedFaceList detectFaces(Image image) throws FaceException
	{
		// Each call allocates a new DetectedFaceList that the native call fills; the caller owns
		// it and closes it.
		DetectedFaceList detectedFaceList = new DetectedFaceList();
		int err = nDetectFaces(handle, image.getHandle(), detectedFaceList.getHandle());
		if (err != FaceError.SUCCESS.getValue())
		{
			detectedFaceList.close();
			throw new FaceException(err);
		}
		return detectedFaceList;
	}
	
	/**
	 * Loads the detector parameters.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public void loadParameters() throws FaceException
	{
		int err = nLoadParameters(handle);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
	}

	/********************************************
	 *                 Tracker                  *
	 ********************************************/

	/**
	 * Tracks faces in an image.
	 * @param image current frame image.
	 * @param detectedFaceList list of detected faces in the image, updated in place.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public void trackFaces(Image image, DetectedFaceList detectedFaceList) throws FaceException {
		// Unlike detectFaces, nothing is allocated here: the caller's list is passed by handle and
		// updated in place, so ownership stays with the caller.
		int err = nTrackFaces(handle, image.getHandle(), detectedFaceList.getHandle());
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
	}
	
	
	/********************************************
	 *                Native Methods            *
	 ********************************************/

	static native int nInitialize(long[] pHandle);
	static native int nDispose(long[] pHandle);
	static native int nGetConfidenceThreshold(long handle, int[] confidenceThresholdArray);
	static native int nSetConfidenceThreshold(long handle, int confidenceThreshold);
	static native int nGetModel(long handle, int[] modelArray);
	static native int nSetModel(long handle, int model);	
	static native int nGetNmsIouThreshold(long handle, int[] nmsIouThresholdArray);
	static native int nSetNmsIouThreshold(long handle, int nmsIouThreshold);
	static native int nGetProcessingUnit(long handle, int[] processingUnitArray);
	static native int nSetProcessingUnit(long handle, int processingUnit);
	static native int nGetThreadCount(long handle, int[] threadCountArray);
	static native int nSetThreadCount(long handle, int threadCount);	
	static native int nDetectFaces(long handle, long imageHandle, long detectedFaceListHandle);
	static native int nLoadParameters(long handle);
	static native int nTrackFaces(long handle, long imageHandle, long detectedFaceListHandle);
}
