/*
 * Checks that the native library folder can be changed at run time: loading succeeds from the
 * folder under target and throws UnsatisfiedLinkError from an empty one. The path found at the
 * start is restored in finally so later tests still load their libraries.
 */
package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FaceNativeTest {
    @Test
    void loadsTheLibraryFromTheFolderSet(@TempDir Path empty) {
        String saved = FaceNative.getPath();
        try {
            String folder = Paths.get("target", "stubs").toAbsolutePath() + File.separator;
            FaceNative.setPath(folder);
            assertEquals(folder, FaceNative.getPath());
            FaceNative.loadLibraries();

            FaceNative.setPath(empty.toAbsolutePath() + File.separator);
            assertThrows(UnsatisfiedLinkError.class, FaceNative::loadLibraries);
        } finally {
            FaceNative.setPath(saved);
        }
    }
}
