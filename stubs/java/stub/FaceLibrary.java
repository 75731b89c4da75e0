// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceLibrary. Licences are checked by stub.License's rules; models are registered
// in Models; the stand-in reads no weights.
package stub;

import eu.id3.face.FaceError;

import java.io.File;

public final class FaceLibrary {
    private FaceLibrary() {}

    /** Licence checks answer in LicenseError, by the rules of stub.License: no licence validates. */
    public static int nCheckLicense(String licensePath) {
        return License.checkFile(licensePath);
    }

    public static int nCheckLicenseBuffer(byte[] licenseBuffer) {
        return License.checkBuffer(licenseBuffer);
    }

    /** Registers the pair when the file exists and is not empty. */
    public static int nLoadModel(String modelPath, int modelId, int processingUnitId) {
        if (modelPath == null || !new File(modelPath).isFile() || new File(modelPath).length() == 0) {
            return FaceError.INVALID_MODEL_PATH.getValue();
        }
        Models.load(modelId, processingUnitId);
        return 0;
    }

    public static int nLoadModelBuffer(byte[] modelBuffer, int modelId, int processingUnitId) {
        if (modelBuffer == null || modelBuffer.length == 0) {
            return FaceError.INVALID_PARAMETER.getValue();
        }
        Models.load(modelId, processingUnitId);
        return 0;
    }

    public static int nUnloadModel(int modelId, int processingUnitId) {
        return Models.unload(modelId, processingUnitId) ? 0 : FaceError.UNLOADED_MODEL.getValue();
    }
}
