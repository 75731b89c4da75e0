package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FaceEncoderTest {
    static final int W = 80, H = 100;

    /**
     * A W x H face at (x, y) on a light canvas; a dark band at the fraction band of its height
     * (0: none) makes another person.
     */
    static BufferedImage picture(int x, int y, double band) {
        BufferedImage picture = Fixture.face(160, 160, x, y, W, H);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(x + W / 5, y + (int) (band * H), band > 0 ? W * 3 / 5 : 0, H / 8);
        g.dispose();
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
        return DetectedFace.fromValues(bounds, 900, 0, landmarks);
    }

    /** The template of the face the detector finds in the picture. */
    static FaceTemplate template(FaceEncoder encoder, BufferedImage picture) {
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
            assertEquals(FaceTemplateFormat.V9A, template(encoder, picture(20, 20, 0)).getFormat());
            encoder.setModel(FaceModel.FACE_ENCODER_8A);
            assertEquals(FaceTemplateFormat.V8A, template(encoder, picture(20, 20, 0)).getFormat());

            int quality = encoder.computeQuality(image, face(20, 20, W, H));
            Image smaller = Fixture.image(Fixture.face(160, 160, 20, 20, 40, 50));
            int small = encoder.computeQuality(smaller, face(20, 20, 40, 50));
            int flat = encoder.computeQuality(Fixture.image(Fixture.canvas(160, 160)), face(20, 20, W, H));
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
            four.setLandmarks(landmarks);
            assertFails(FaceError.INVALID_LANDMARKS, () -> encoder.createTemplate(image, four));
            assertFails(FaceError.INVALID_IOD, () -> encoder.createTemplate(image, face(20, 20, 16, 20)));
            assertFails(FaceError.INVALID_PARAMETER, () -> encoder.createTemplate(image, face(170, 20, W, H)));
            Image deep = Fixture.image(picture(20, 20, 0), PixelFormat.GRAYSCALE_16BITS);
            assertFails(FaceError.INVALID_PIXEL_FORMAT, () -> encoder.createTemplate(deep, face(20, 20, W, H)));
            // Nothing is loaded on the GPU.
            encoder.setProcessingUnit(ProcessingUnit.GPU);
            assertFails(FaceError.UNLOADED_MODEL, () -> encoder.createTemplate(image, face(20, 20, W, H)));
            assertFails(FaceError.UNLOADED_MODEL, () -> encoder.computeQuality(image, face(20, 20, W, H)));
        }
    }
}
