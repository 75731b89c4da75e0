/*
 * Tests FaceEncoder on Fixture face pictures. Template formats follow the chosen model, and
 * computeQuality ranks a full-size face above a smaller one and a blank canvas. createTemplate
 * refuses faces with four landmarks, a short eye distance, bounds outside the image, 16-bit
 * pixels, and a unit with no model loaded. The helpers draw the picture, build a face the way a
 * detector would, and detect and encode the largest face.
 */
package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FaceEncoderTest {
    static final int W = 80, H = 100;

    /**
     * A W x H face at (x, y) on a light canvas. Another person (other > 0) has, inside the inner face,
     * larger, lower and wider-set eyes and a wider, open mouth, the more so as other grows.
     */
    static BufferedImage picture(int x, int y, int other) {
        BufferedImage picture = Fixture.face(160, 160, x, y, W, H);
        if (other > 0) {
            Graphics2D g = picture.createGraphics();
            g.setColor(Fixture.SKIN);
            // The inner face is first painted over with skin, 48 by 60 from (x + 16, y + 30), so
            // only the new features show.
            g.fillRect(x + W / 5, y + H * 3 / 10, W * 3 / 5, H * 6 / 10);
            g.setColor(Fixture.DARK);
            // Sizes grow with other. For other 1 the eyes are 10 pixels wide, 20 from the centre
            // line and centred 50 below the top, and the mouth is 32 by 10.
            int eye = W / 10 + 2 * other, apart = W / 5 + W * other / 20, at = y + H * (45 + 5 * other) / 100;
            g.fillOval(x + W / 2 - apart - eye / 2, at - eye / 2, eye, eye);
            g.fillOval(x + W / 2 + apart - eye / 2, at - eye / 2, eye, eye);
            int mouth = W * (30 + 10 * other) / 100;
            g.fillRect(x + (W - mouth) / 2, y + H * 7 / 10, mouth, H * other / 10);
            g.dispose();
        }
        return picture;
    }

    /** The face a detector gives for the box: landmarks at its fixed fractions. */
    static DetectedFace face(int x, int y, int w, int h) {
        PointList landmarks = new PointList();
        double[] at = { 0.3, 0.4, 0.7, 0.4, 0.5, 0.6, 0.35, 0.8, 0.65, 0.8 };
        for (int i = 0; i < at.length; i += 2) {
            landmarks.add(new Point(x + (int) (at[i] * w), y + (int) (at[i + 1] * h)));
        }
        Rectangle bounds = new Rectangle(new Point(x, y), new Point(x + w, y), new Point(x + w, y + h),
                new Point(x, y + h));
        // Score 900 and id 0 for every face built here.
        return DetectedFace.fromValues(bounds, 900, 0, landmarks);
    }

    /** The template of the face the detector finds in the picture. */
    static FaceTemplate template(FaceEncoder encoder, BufferedImage picture) {
        // The detector model is loaded on each call, since the tests load only encoder models
        // themselves.
        Fixture.load(FaceModel.FACE_DETECTOR_3B);
        Image image = Fixture.image(picture);
        try (FaceDetector detector = new FaceDetector(); DetectedFaceList faces = detector.detectFaces(image);
             DetectedFace face = faces.getLargestFace()) {
            return encoder.createTemplate(image, face);
        }
    }

    static void assertFails(FaceError error, Executable call) {
        assertEquals(error.getValue(), assertThrows(FaceException.class, call).getErrorCode());
    }

    @Test
    void encodesInTheModelsFormatAndRatesQuality() {
        Fixture.load(FaceModel.FACE_ENCODER_9A, FaceModel.FACE_ENCODER_8A,
                FaceModel.FACE_ENCODING_QUALITY_ESTIMATOR_3A);
        try (FaceEncoder encoder = new FaceEncoder()) {
            Image image = Fixture.image(picture(20, 20, 0));
            // A new encoder makes V9A templates; after setModel to 8A it makes V8A.
            assertEquals(FaceTemplateFormat.V9A, template(encoder, picture(20, 20, 0)).getFormat());
            encoder.setModel(FaceModel.FACE_ENCODER_8A);
            assertEquals(FaceTemplateFormat.V8A, template(encoder, picture(20, 20, 0)).getFormat());

            int quality = encoder.computeQuality(image, face(20, 20, W, H));
            Image smaller = Fixture.image(Fixture.face(160, 160, 20, 20, 40, 50));
            int small = encoder.computeQuality(smaller, face(20, 20, 40, 50));
            int flat = encoder.computeQuality(Fixture.image(Fixture.canvas(160, 160)), face(20, 20, W, H));
            // The full-size face rates above the half-size one, which rates above a blank canvas
            // with the same box, and all are at most 1000.
            assertTrue(quality <= 1000 && quality > small && small > flat, quality + " " + small + " " + flat);
        }
    }

    @Test
    void refusesFacesItCannotEncode() {
        Fixture.load(FaceModel.FACE_ENCODER_9A);
        try (FaceEncoder encoder = new FaceEncoder()) {
            Image image = Fixture.image(picture(20, 20, 0));
            DetectedFace four = face(20, 20, W, H);
            PointList landmarks = four.getLandmarks();
            landmarks.removeAt(4);
            // The shortened list is set back on the face, so the encoder gets four landmarks.
            four.setLandmarks(landmarks);
            assertFails(FaceError.INVALID_LANDMARKS, () -> encoder.createTemplate(image, four));
            // A 16 by 20 box puts the eyes at x 24 and 31, 7 pixels apart.
            assertFails(FaceError.INVALID_IOD, () -> encoder.createTemplate(image, face(20, 20, 16, 20)));
            // A box starting at x 170 lies beyond the 160 pixel wide picture.
            assertFails(FaceError.INVALID_PARAMETER, () -> encoder.createTemplate(image, face(170, 20, W, H)));
            Image deep = Fixture.image(picture(20, 20, 0), PixelFormat.GRAYSCALE_16BITS);
            assertFails(FaceError.INVALID_PIXEL_FORMAT, () -> encoder.createTemplate(deep, face(20, 20, W, H)));
            // Nothing is loaded on the GPU.
            encoder.setProcessingUnit(ProcessingUnit.GPU);
            // Both createTemplate and computeQuality fail when the set unit has no model loaded.
            assertFails(FaceError.UNLOADED_MODEL, () -> encoder.createTemplate(image, face(20, 20, W, H)));
            assertFails(FaceError.UNLOADED_MODEL, () -> encoder.computeQuality(image, face(20, 20, W, H)));
        }
    }
}
