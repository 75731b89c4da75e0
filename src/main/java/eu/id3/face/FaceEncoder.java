package eu.id3.face;

import java.io.Serializable;

/**
 * Encodes biometric face templates.
 */
public class FaceEncoder implements AutoCloseable, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Load native libraries.
	 */
	static
	{
		FaceNative.loadLibraries();
	}

	/**
	 * Native encoder handle passed to every native call; close replaces it with whatever nDispose
	 * writes back.
	 */
	private long handle;
	
	/**
	 * Creates a new instance.
	 * @throws FaceException exception.
	 */
	public FaceEncoder() throws FaceException
	{
		// nInitialize writes the handle into slot 0; it is kept only after a zero return, so a
		// failed init throws with no handle set.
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
	public FaceEncoder(long handle) throws FaceException
	{
		// Adopts an existing native handle without native initialization; close disposes that
		// handle.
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
	 * Gets the 'model' field.
	 * @return value.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE.
	 */
	public FaceModel getModel() throws FaceException
	{
		int[] modelArray = new int[1];
		int err = nGetModel(handle, modelArray);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		// Converted to the enum only after the error check, so a failed read never reaches
		// fromValue.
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
		// NullPointerException.
		int err = nSetModel(handle, model.getValue());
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
		// No Java range check; native rejection surfaces as INVALID_PARAMETER.
		int err = nSetThreadCount(handle, threadCount);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
	}
	
	/********************************************
	 *               Encoding Methods           *
	 ********************************************/

	/**
	 * Computes the overall face quality value between 0 and 1000.
	 * Value ranges from 0 (overall low quality) to 1000 (overall highly recommended).
	 * @param image image.
	 * @param detectedFace detected face.
	 * @return quality.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE, INVALID_IOD, INVALID_LANDMARKS, INFERENCE_BACKEND_ERROR.
	 */
	public int computeQuality(Image image, DetectedFace detectedFace) throws FaceException
	{
		// Result lies on the 0 to 1000 scale. Faces whose landmarks or interocular distance cannot
		// be used fail with INVALID_LANDMARKS or INVALID_IOD instead of returning a low score.
		int[] qualityArray = new int[1];
		int err = nComputeQuality(handle, image.getHandle(), detectedFace.getHandle(), qualityArray);
		if (err != FaceError.SUCCESS.getValue()) throw new FaceException(err);
		return qualityArray[0];
	}
	
	/**
	 * Creates a face template from a detected face in an image.
	 * @param image image.
	 * @param detectedFace detected face.
	 * @return face template.
	 * @throws FaceException exception. Error codes are: INVALID_HANDLE, INVALID_IOD, INVALID_LANDMARKS, INFERENCE_BACKEND_ERROR.
	 */
	public FaceTemplate createTemplate(Image image, DetectedFace detectedFace) throws FaceException
	{
		// A new template is allocated on every call and filled by the native side; the caller owns
		// it and closes it.
		FaceTemplate faceTemplate = new FaceTemplate();
		int err = nCreateTemplate(handle, image.getHandle(), detectedFace.getHandle(), faceTemplate.getHandle());
		if (err != FaceError.SUCCESS.getValue())
		{
			faceTemplate.close();
			throw new FaceException(err);
		}
		return faceTemplate;
	}
		
	
	/********************************************
	 *                Native Methods            *
	 ********************************************/

	static native int nInitialize(long[] pHandle);
	static native int nDispose(long[] pHandle);
	static native int nGetModel(long handle, int[] modelArray);
	static native int nSetModel(long handle, int model);
	static native int nGetProcessingUnit(long handle, int[] processingUnitArray);
	static native int nSetProcessingUnit(long handle, int processingUnit);
	static native int nGetThreadCount(long handle, int[] threadCountArray);
	static native int nSetThreadCount(long handle, int threadCount);	
	static native int nComputeQuality(long handle, long imageHandle, long detectedFaceHandle, int[] qualityArray);
	static native int nCreateTemplate(long handle, long imageHandle, long detectedFaceHandle, long templateHandle);
}
