/*
 * Exercises the library-wide entry points: licence checks from a path or a byte array, and loading
 * and unloading a model for a model and processing-unit pair. Failures go through
 * LicenseTest.refused, which takes the expected code and the call. Load state is kept per pair, so
 * the model test uses a pair no other test touches and must leave it unloaded.
 */
package eu.id3.face;

import static eu.id3.face.LicenseTest.refused;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class FaceLibraryTest {
    // A pair no other test uses, left unloaded at the end as it was found.
    private static final FaceModel MODEL = FaceModel.FACE_DETECTOR_3A;
    private static final ProcessingUnit UNIT = ProcessingUnit.GPU;

    @Test
    void checksLicenceFilesAndBuffers(@TempDir Path folder) throws Exception {
        // The three-byte file exists but holds no valid licence, which separates INVALID_LICENSE
        // from the missing-file and empty-path cases.
        Path file = Files.write(folder.resolve("face.lic"), new byte[] { 1, 2, 3 });
        refused(LicenseError.LICENSE_NOT_FOUND, () -> FaceLibrary.checkLicense(folder.resolve("none.lic").toString()));
        refused(LicenseError.MISSING_FILE, () -> FaceLibrary.checkLicense(""));
        refused(LicenseError.INVALID_LICENSE, () -> FaceLibrary.checkLicense(file.toString()));
        // An empty array gives MISSING_FILE, the same code the path variant gives for an empty
        // string.
        refused(LicenseError.MISSING_FILE, () -> FaceLibrary.checkLicenseBuffer(new byte[0]));
        refused(LicenseError.INVALID_LICENSE, () -> FaceLibrary.checkLicenseBuffer(Files.readAllBytes(file)));
    }

    @Test
    void loadsReloadsAndUnloadsModels(@TempDir Path folder) throws Exception {
        Path empty = Files.createFile(folder.resolve("empty.model"));
        // A missing path and an empty file both give INVALID_MODEL_PATH, while an empty buffer
        // gives INVALID_PARAMETER instead.
        faceError(FaceError.INVALID_MODEL_PATH, () -> FaceLibrary.loadModel(folder.resolve("none").toString(), MODEL, UNIT));
        faceError(FaceError.INVALID_MODEL_PATH, () -> FaceLibrary.loadModel(empty.toString(), MODEL, UNIT));
        faceError(FaceError.INVALID_PARAMETER, () -> FaceLibrary.loadModelBuffer(new byte[0], MODEL, UNIT));
        // Unloading before any load must fail, so the test also relies on the pair starting
        // unloaded.
        faceError(FaceError.UNLOADED_MODEL, () -> FaceLibrary.unloadModel(MODEL, UNIT));

        // Each load registers the pair once: one unload succeeds, a second finds nothing loaded.
        Path file = Fixture.modelFile(MODEL);
        FaceLibrary.loadModel(file.toString(), MODEL, UNIT);
        FaceLibrary.unloadModel(MODEL, UNIT);
        FaceLibrary.loadModelBuffer(Files.readAllBytes(file), MODEL, UNIT);
        FaceLibrary.unloadModel(MODEL, UNIT);
        faceError(FaceError.UNLOADED_MODEL, () -> FaceLibrary.unloadModel(MODEL, UNIT));
    }

    /**
     * Passes the FaceError's numeric value to refused, which above is given LicenseError constants
     * directly.
     */
    private static void faceError(FaceError code, Executable call) {
        refused(code.getValue(), call);
    }
}
