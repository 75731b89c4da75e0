// Part of the stand-in for the native face library: the error codes of one module, taken from the
// project's enums, so that shared helpers answer in the caller's module.
package stub;

import eu.id3.face.FaceError;
import eu.id3.face.ImageError;
import eu.id3.face.LicenseError;

public final class Codes {
    public static final Codes FACE = new Codes(FaceError.INVALID_HANDLE.getValue(),
            FaceError.INVALID_PARAMETER.getValue(), FaceError.INSUFFICIENT_BUFFER.getValue(),
            FaceError.INVALID_PARAMETER.getValue(), FaceError.INVALID_PARAMETER.getValue());
    public static final Codes IMAGE = new Codes(ImageError.INVALID_HANDLE.getValue(),
            ImageError.INVALID_PARAMETER.getValue(), ImageError.INSUFFICIENT_BUFFER.getValue(),
            ImageError.KEY_ALREADY_EXISTS.getValue(), ImageError.KEY_NOT_FOUND.getValue());
    public static final Codes LICENSE = new Codes(LicenseError.INVALID_HANDLE.getValue(),
            LicenseError.INVALID_PARAMETER.getValue(), LicenseError.INSUFFICIENT_BUFFER.getValue(),
            LicenseError.INVALID_PARAMETER.getValue(), LicenseError.INVALID_PARAMETER.getValue());

    public final int invalidHandle;
    public final int invalidParameter;
    public final int insufficientBuffer;
    public final int keyAlreadyExists;
    public final int keyNotFound;

    private Codes(int invalidHandle, int invalidParameter, int insufficientBuffer, int keyAlreadyExists,
                  int keyNotFound) {
        this.invalidHandle = invalidHandle;
        this.invalidParameter = invalidParameter;
        this.insufficientBuffer = insufficientBuffer;
        this.keyAlreadyExists = keyAlreadyExists;
        this.keyNotFound = keyNotFound;
    }

    /**
     * Size probe: a null or too small array gets INSUFFICIENT_BUFFER and the needed size in the
     * slot; otherwise the array is filled and the size set. Both calls see the same content.
     */
    public int fill(byte[] content, byte[] target, int[] sizeSlot) {
        sizeSlot[0] = content.length;
        if (target == null || target.length < content.length) {
            return insufficientBuffer;
        }
        System.arraycopy(content, 0, target, 0, content.length);
        return 0;
    }
}
