/*
 * Tests FaceDetector on Fixture pictures of ovals. It covers finding each oval with its box, score
 * and landmarks, the confidence and NMS overlap thresholds, settings and the values refused, and
 * the errors for unloaded models and 16-bit pixels. It also checks that tracking keeps ids across
 * frames. The 3B detector model is loaded once before any test; the helpers compare bounds to
 * within one pixel and collect ids in list order.
 */
package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FaceDetectorTest {
    @BeforeAll
    static void loadModel() {
        Fixture.load(FaceModel.FACE_DETECTOR_3B);
    }

    private static void assertError(FaceError error, Executable call) {
        assertEquals(error.getValue(), assertThrows(FaceException.class, call).getErrorCode());
    }

    /** The face's bounds fit the drawn box (x, y, w, h), give or take the oval's edge pixels. */
    private static void assertEncloses(DetectedFace face, int x, int y, int w, int h) {
        Rectangle b = face.getBounds();
        assertEquals(x, b.topLeft.x, 1);
        assertEquals(y, b.topLeft.y, 1);
        // Only the top left and bottom right corners are checked, each to within one pixel.
        assertEquals(x + w, b.bottomRight.x, 1);
        assertEquals(y + h, b.bottomRight.y, 1);
    }

    /** The ids of the list's faces, in list order, each face's bounds fitting the given boxes. */
    private static int[] ids(DetectedFaceList faces, int[]... boxes) {
        // The count must match the boxes before any face is read, so a missing or extra face fails
        // here.
        assertEquals(boxes.length, faces.getCount());
        int[] ids = new int[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            DetectedFace face = faces.get(i);
            assertEncloses(face, boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]);
            ids[i] = face.getId();
        }
        return ids;
    }

    @Test
    void detectsEachOvalWithItsLandmarks() {
        BufferedImage picture = Fixture.face(320, 240, 20, 30, 80, 100);
        Fixture.drawFace(picture, 180, 60, 100, 120);
        try (FaceDetector detector = new FaceDetector();
             DetectedFaceList faces = detector.detectFaces(Fixture.image(picture))) {
            assertEquals(2, faces.getCount());
            DetectedFace first = faces.get(0);
            DetectedFace second = faces.get(1);
            // The first face scores at least as high as the second, and ids follow list order.
            // Which oval comes first is left open, so the left one is picked below by x under 100.
            assertTrue(first.getDetectionScore() >= second.getDetectionScore());
            assertTrue(second.getDetectionScore() > 900, "an oval fills about pi / 4 of its box");
            assertEquals(0, first.getId());
            assertEquals(1, second.getId());
            DetectedFace left = first.getBounds().topLeft.x < 100 ? first : second;
            assertEncloses(left, 20, 30, 80, 100);
            assertEncloses(left == first ? second : first, 180, 60, 100, 120);
            PointList landmarks = left.getLandmarks();
            assertEquals(5, landmarks.getCount());
            // Fixed fractions of the box: the left eye at (0.3, 0.4), the right mouth corner at (0.65, 0.8).
            assertEquals(20 + 24, landmarks.get(0).x, 1);
            assertEquals(30 + 40, landmarks.get(0).y, 1);
            assertEquals(20 + 52, landmarks.get(4).x, 1);
            assertEquals(30 + 80, landmarks.get(4).y, 1);

            assertEquals(0, detector.detectFaces(Fixture.image(Fixture.canvas(320, 240))).getCount());
            // One above the highest score found, so both faces fall below the threshold.
            detector.setConfidenceThreshold(first.getDetectionScore() + 1);
            assertEquals(0, detector.detectFaces(Fixture.image(picture)).getCount());
        }
    }

    @Test
    void keepsSettingsAndRefusesBadOnes() {
        try (FaceDetector detector = new FaceDetector()) {
            detector.setModel(FaceModel.FACE_DETECTOR_3A);
            detector.setConfidenceThreshold(700);
            detector.setNmsIouThreshold(300);
            detector.setProcessingUnit(ProcessingUnit.GPU);
            detector.setThreadCount(4);
            assertEquals(FaceModel.FACE_DETECTOR_3A, detector.getModel());
            assertEquals(700, detector.getConfidenceThreshold());
            assertEquals(300, detector.getNmsIouThreshold());
            assertEquals(ProcessingUnit.GPU, detector.getProcessingUnit());
            assertEquals(4, detector.getThreadCount());

            assertError(FaceError.INVALID_PARAMETER, () -> detector.setConfidenceThreshold(-1));
            assertError(FaceError.INVALID_PARAMETER, () -> detector.setConfidenceThreshold(1001));
            assertError(FaceError.INVALID_PARAMETER, () -> detector.setNmsIouThreshold(1001));
            assertError(FaceError.INVALID_PARAMETER, () -> detector.setThreadCount(0));
            // An encoder model is refused as a detector model.
            assertError(FaceError.INVALID_PARAMETER, () -> detector.setModel(FaceModel.FACE_ENCODER_9A));
            // The refused values leave the earlier 700 in place.
            assertEquals(700, detector.getConfidenceThreshold());

            // 3B is loaded on the CPU only: on the GPU, and for 3A, the model is missing.
            Image image = Fixture.image(Fixture.face(160, 120, 40, 20, 60, 80));
            detector.setModel(FaceModel.FACE_DETECTOR_3B);
            assertError(FaceError.UNLOADED_MODEL, detector::loadParameters);
            assertError(FaceError.UNLOADED_MODEL, () -> detector.detectFaces(image));
            detector.setProcessingUnit(ProcessingUnit.CPU);
            // Back on the CPU with 3B, loadParameters succeeds. Switching to 3A then fails only at
            // detection, as setModel did not need the model loaded.
            detector.loadParameters();
            detector.setModel(FaceModel.FACE_DETECTOR_3A);
            assertError(FaceError.UNLOADED_MODEL, () -> detector.detectFaces(image));
        }
    }

    @Test
    void tracksFacesAcrossFrames() {
        try (FaceDetector detector = new FaceDetector(); DetectedFaceList faces = new DetectedFaceList()) {
            // trackFaces fills the list passed in, and that same list carries ids from one frame
            // to the next.
            detector.trackFaces(Fixture.image(Fixture.face(320, 240, 150, 60, 80, 100)), faces);
            assertEquals(0, ids(faces, new int[] { 150, 60, 80, 100 })[0]);

            // The face moves a few pixels and another appears, earlier in the image.
            BufferedImage next = Fixture.face(320, 240, 154, 63, 80, 100);
            Fixture.drawFace(next, 10, 10, 90, 110);
            detector.trackFaces(Fixture.image(next), faces);
            // The known face stays first and keeps id 0. The new one is added after it with id 1,
            // although it lies further left.
            int[] ids = ids(faces, new int[] { 154, 63, 80, 100 }, new int[] { 10, 10, 90, 110 });
            assertEquals(0, ids[0]);
            assertEquals(1, ids[1]);

            // The first face leaves; the other keeps its id.
            detector.trackFaces(Fixture.image(Fixture.face(320, 240, 12, 11, 90, 110)), faces);
            // Only the face from (10, 10), now at (12, 11), remains. It keeps id 1 and is not
            // renumbered to 0.
            assertEquals(1, ids(faces, new int[] { 12, 11, 90, 110 })[0]);
        }
    }

    @Test
    void scoresByShapeAndSuppressesOverlaps() {
        // A filled square (fill 1) scores below an oval (fill pi / 4); a speck under the minimum side is no face.
        BufferedImage picture = Fixture.face(320, 240, 150, 100, 80, 100);
        Graphics2D g = picture.createGraphics();
        g.setColor(Fixture.DARK);
        g.fillRect(10, 10, 60, 60);
        g.fillRect(300, 10, 5, 5);
        g.dispose();
        try (FaceDetector detector = new FaceDetector()) {
            DetectedFaceList faces = detector.detectFaces(Fixture.image(picture));
            // The oval comes first and the square second; the 5 by 5 speck gives no face.
            ids(faces, new int[] { 150, 100, 80, 100 }, new int[] { 10, 10, 60, 60 });
            // The square's score must be 726, give or take 2.
            assertEquals(726, faces.get(1).getDetectionScore(), 2);
            // Two ovals apart whose boxes overlap: both kept, unless no overlap at all is allowed.
            BufferedImage overlapping = Fixture.face(320, 240, 10, 10, 80, 100);
            Fixture.drawFace(overlapping, 80, 100, 80, 100);
            // The boxes (10, 10, 80, 100) and (80, 100, 80, 100) share a 10 by 10 corner, 100 of
            // the 15,900 pixels they cover together. Both faces pass the new detector's threshold.
            assertEquals(2, detector.detectFaces(Fixture.image(overlapping)).getCount());
            detector.setNmsIouThreshold(0);
            // At 0, even that small overlap drops one of the two.
            assertEquals(1, detector.detectFaces(Fixture.image(overlapping)).getCount());
            // A 16-bit copy of the picture is refused.
            assertError(FaceError.INVALID_PIXEL_FORMAT, () -> detector.detectFaces(
                    Fixture.image(picture, PixelFormat.GRAYSCALE_16BITS)));
        }
    }
}
