/*
 * Checks that a FaceException built from a bare error code keeps that code and chooses the
 * matching message text, whatever enum the code came from: face, image and licence codes all share
 * the one exception type and its lookup from code to message.
 */
package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FaceExceptionTest {
    @Test
    void carriesTheCodeAndMessageOfEachModule() {
        FaceException face = new FaceException(FaceError.UNLOADED_MODEL.getValue());
        assertEquals(FaceError.UNLOADED_MODEL.getValue(), face.getErrorCode());
        assertEquals("The model which is required for this operation was not loaded.", face.getMessage());

        FaceException image = new FaceException(ImageError.KEY_NOT_FOUND.getValue());
        assertEquals(-3007, image.getErrorCode());
        assertEquals("The given key is not present in the dictionary.", image.getMessage());

        FaceException license = new FaceException(LicenseError.MISSING_FILE.getValue());
        assertEquals(-127, license.getErrorCode());
        assertEquals("No license file was provided.", license.getMessage());
    }
}
