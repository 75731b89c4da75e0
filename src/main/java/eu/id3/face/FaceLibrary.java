package eu.id3.face;

/**
 * A set of static functions to initialize various aspects
 * of the id3 Face library.
 */
public class FaceLibrary {

    static {
        // Loads the native library the first time this class is used, so the native methods below
        // are bound before any call. A path set later through FaceNative has no effect on this
        // class.
        FaceNative.loadLibraries();
    }

    /**
     * Validates the content of a license file.
     * 
     * @param licensePath The path to the id3 Face license.
     * 
     * @throws FaceException if the call fails.
     */
    public static void checkLicense(String licensePath) throws FaceException {
        // The native call returns a FaceError code instead of throwing. Any code other than
        // SUCCESS becomes a FaceException carrying that code.
        int err = nCheckLicense(licensePath);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }

    /**
     * Validates the content of a buffer containing a license.
     * 
     * @param licenseBuffer The buffer containing the id3 Face license.
     * 
     * @throws FaceException if the call fails.
     */
    public static void checkLicenseBuffer(byte[] licenseBuffer) throws FaceException {
        int err = nCheckLicenseBuffer(licenseBuffer);
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }

    /**
     * Loads an id3 Face model.
     * 
     * This method takes the name of the file containing the model to load.
     * 
     * @param modelPath The path to the file containing an id3 Face model.
     * @param faceModel The type of the model to load.
     * @param processingUnit Specifies the processing unit on which the model is loaded.
     *
     * @throws FaceException if the call fails.
     */
    public static void loadModel(String modelPath, FaceModel faceModel, ProcessingUnit processingUnit) throws FaceException {
        // The model is named by its enum code together with the processing unit code. The same
        // pair must be passed to unloadModel to release it.
        int err = nLoadModel(modelPath, faceModel.getValue(), processingUnit.getValue());
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }

    /**
     * Loads an id3 Face model.
     *
     * This method takes a buffer with the content of the model to load.
     *
     * @param modelBuffer The buffer containing an id3 Face model.
     * @param faceModel The type of the model to load.
     * @param processingUnit Specifies the processing unit on which the model is loaded.
     *
     * @throws FaceException if the call fails.
     */
    public static void loadModelBuffer(byte[] modelBuffer, FaceModel faceModel, ProcessingUnit processingUnit) throws FaceException {
        // Same as loadModel, except the model content comes from memory instead of a file.
        int err = nLoadModelBuffer(modelBuffer, faceModel.getValue(), processingUnit.getValue());
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }

    /**
     * Unloads an id3 Face model.
     * 
     * @param faceModel The type of the model to unload.
     * @param processingUnit The processing unit from which the model is unloaded.
     * 
     * @throws FaceException if the call fails.
     */
    public static void unloadModel(FaceModel faceModel, ProcessingUnit processingUnit) throws FaceException {
        int err = nUnloadModel(faceModel.getValue(), processingUnit.getValue());
        if (err != FaceError.SUCCESS.getValue()) {
            throw new FaceException(err);
        }
    }

    /**
     * Each of these returns a FaceError code. The public wrappers above turn every non-SUCCESS
     * code into an exception.
     */
    static native int nCheckLicense(String licensePath);
    static native int nCheckLicenseBuffer(byte[] licenseBuffer);
    static native int nLoadModel(String modelPath, int modelId, int processingUnitId);
    static native int nLoadModelBuffer(byte[] modelBuffer, int modelId, int processingUnitId);
    static native int nUnloadModel(int modelId, int processingUnitId);
}
