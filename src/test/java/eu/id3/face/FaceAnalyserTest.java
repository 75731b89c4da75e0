/*
 * Tests FaceAnalyser on synthetic Fixture pictures. Each test loads the models it needs and
 * detects the face in a 200 by 260 picture. It then compares an analysis of the plain picture with
 * one where a shape drawn over part of the face shifts the expected result. The helpers marks,
 * face, picture and with supply landmarks at fixed fractions of the box, the detected face, the
 * base picture and altered copies. The last test checks that each call fails with UNLOADED_MODEL
 * once its model is unloaded, and names the errors for too few landmarks, empty bounds and 16-bit
 * pixels.
 */
package eu.id3.face;

import static eu.id3.face.FaceModel.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FaceAnalyserTest {
    // The face's box in a 200 x 260 picture.
    private static final int X = 50, Y = 60, W = 100, H = 130;
    /**
     * JUnit's default lifecycle makes a new test instance, and so a new analyser, for each test
     * method. The expression sensibility set in one test therefore does not reach the others.
     */
    private final FaceAnalyser analyser = new FaceAnalyser();

    /** Landmarks where a detector puts them in the box, shifted by dx. */
    private static PointList marks(int dx) {
        PointList list = new PointList();
        double[][] at = { { 0.3, 0.4 }, { 0.7, 0.4 }, { 0.5, 0.6 }, { 0.35, 0.8 }, { 0.65, 0.8 } };
        // Fractions are truncated before the shift: marks(0) puts the left eye at 50 + 30 = 80, 60
        // + 52 = 112 and the right eye at x 120.
        for (double[] f : at) list.add(new Point(X + (int) (f[0] * W) + dx, Y + (int) (f[1] * H)));
        return list;
    }

    /** The face the detector finds in the picture. */
    private static DetectedFace face() {
        Fixture.load(FACE_DETECTOR_3B);
        try (FaceDetector detector = new FaceDetector();
             DetectedFaceList faces = detector.detectFaces(Fixture.image(picture()))) {
            return faces.get(0);
        }
    }

    private static BufferedImage picture() {
        return Fixture.face(200, 260, X, Y, W, H);
    }

    /** The face picture with a shape drawn over it (fractions of the box), in the colour given. */
    private static Image with(BufferedImage picture, Color color, double... boxes) {
        Graphics2D g = picture.createGraphics();
        g.setColor(color);
        // Boxes come four values at a time: x, y, width and height as fractions of the face box,
        // each truncated. For example 0.35, 0.72, 0.3, 0.16 gives a 30 by 20 rectangle at (85,
        // 153).
        for (int i = 0; i < boxes.length; i += 4) {
            g.fillRect(X + (int) (boxes[i] * W), Y + (int) (boxes[i + 1] * H),
                    (int) (boxes[i + 2] * W), (int) (boxes[i + 3] * H));
        }
        // The picture passed in is drawn on, so each caller passes a fresh picture() for every
        // altered image.
        return Fixture.image(picture);
    }

    @Test
    void landmarksAndPoseFollowTheTiltedEyeLine() throws IOException {
        Fixture.load(FACE_LANDMARKS_ESTIMATOR_2A, FACE_POSE_ESTIMATOR_1A);
        for (int angle : new int[] { -15, 15 }) {
            BufferedImage tilted = Fixture.canvas(200, 260);
            Graphics2D g = tilted.createGraphics();
            // The turn is around the box centre (100, 125), so the tilted face stays centred where
            // the box is.
            g.rotate(Math.toRadians(angle), X + W / 2.0, Y + H / 2.0);
            g.drawImage(picture(), 0, 0, null);
            // The face comes from the untilted picture, so landmarks are computed on a tilted
            // image inside the upright box.
            DetectedFace face = face();
            PointList marks = analyser.computeLandmarks(Fixture.image(tilted), face);
            assertEquals(5, marks.getCount());
            for (int i = 0; i < 5; i++) {
                Point p = marks.get(i);
                assertTrue(p.x > X && p.x < X + W && p.y > Y && p.y < Y + H);
            }
            // computePose takes only the face, so the new landmarks are set on it before the call.
            face.setLandmarks(marks);
            // The sign of the roll follows the sign of the tilt, for -15 and 15 degrees alike.
            assertEquals(Math.signum(angle), Math.signum(analyser.computePose(face).roll));
        }
        // As a JPEG, whose noise spreads the skin's greys, the points stay on the drawn eyes and mouth.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture(), "jpg", jpeg);
        Image image = Image.fromBuffer(jpeg.toByteArray(), PixelFormat.BGR_24BITS);
        PointList marks = analyser.computeLandmarks(image, face());
        int[][] drawn = { { 80, 112 }, { 120, 112 }, { 85, 164 }, { 114, 164 } };
        for (int i = 0; i < 4; i++) {
            // The middle point at (0.5, 0.6) of the box is skipped, so the drawn points pair with
            // landmarks 0, 1, 3 and 4.
            Point p = marks.get(i < 2 ? i : i + 1);
            assertTrue(Math.abs(p.x - drawn[i][0]) <= 3 && Math.abs(p.y - drawn[i][1]) <= 3,
                    i + ": " + p.x + " " + p.y);
        }
    }

    @Test
    void ageExpressionAndAttributesReadTheMouth() {
        Fixture.load(FACE_AGE_ESTIMATOR_1A, FACE_EXPRESSION_CLASSIFIER_1A, FACE_ATTRIBUTES_CLASSIFIER_2A);
        Image plain = Fixture.image(picture()), open = with(picture(), Fixture.DARK, 0.35, 0.72, 0.3, 0.16);
        int age = analyser.computeAge(plain, face());
        assertTrue(age > 0 && age <= 100);
        FaceAttributes a = analyser.computeAttributes(plain, face()), b = analyser.computeAttributes(open, face());
        // Every attribute score lies within 0 to 1000.
        for (int v : new int[] { a.glasses, a.hat, a.makeUp, a.male, a.mouthOpen, a.smile }) {
            assertTrue(v >= 0 && v <= 1000);
        }
        assertTrue(b.mouthOpen > a.mouthOpen);
        assertEquals(FaceExpression.NEUTRALITY, analyser.computeExpression(plain, face()));
        assertEquals(FaceExpression.SURPRISE, analyser.computeExpression(open, face()));
        // Raising the sensibility to 100 turns the open mouth back into NEUTRALITY, and 1001 is
        // refused with INVALID_PARAMETER.
        analyser.setExpressionSensibility(100);
        assertEquals(FaceExpression.NEUTRALITY, analyser.computeExpression(open, face()));
        FaceException e = assertThrows(FaceException.class, () -> analyser.setExpressionSensibility(1001));
        assertEquals(FaceError.INVALID_PARAMETER.getValue(), e.getErrorCode());
    }

    @Test
    void eyesGiveGazeOpennessAndRedness() {
        Fixture.load(EYE_GAZE_ESTIMATOR_2A, EYE_OPENNESS_DETECTOR_1A, EYE_REDNESS_DETECTOR_1A);
        Image plain = Fixture.image(picture());
        // marks(-4) moves every landmark 4 pixels left of the drawn eyes. Both eyes' horizontal
        // gaze must then exceed 5, while the vertical gaze stays within 5.
        EyeGaze gaze = analyser.computeEyeGaze(plain, face(), marks(-4));
        assertTrue(gaze.leftEyeXGaze > 5 && gaze.rightEyeXGaze > 5 && Math.abs(gaze.leftEyeYGaze) < 5);
        int[] open = analyser.computeEyeOpenness(plain, face(), marks(0));
        // Skin covers x 74 to 126 and y 104 to 113, over the eye row at y 112, so both openness
        // scores drop from at least 800.
        Image shut = with(picture(), Fixture.SKIN, 0.24, 0.34, 0.52, 0.07);
        int[] closed = analyser.computeEyeOpenness(shut, face(), marks(0));
        assertTrue(open[0] >= 800 && open[1] >= 800 && closed[0] < open[0] && closed[1] < open[1]);
        // Two red 8 by 7 patches start at x 76 and 116, y 108, over the eye landmarks at x 80 and
        // 120.
        Image red = with(picture(), Color.RED, 0.26, 0.37, 0.08, 0.06, 0.66, 0.37, 0.08, 0.06);
        int[] normal = analyser.computeEyeRedness(plain, face(), marks(0));
        int[] reddened = analyser.computeEyeRedness(red, face(), marks(0));
        assertTrue(reddened[0] > normal[0] && reddened[1] > normal[1]);
    }

    @Test
    void portraitChecks() {
        Fixture.load(FACE_BACKGROUND_UNIFORMITY_1A, FACE_ATTRIBUTES_CLASSIFIER_2A);
        Image plain = Fixture.image(picture());
        GeometricAttributes geometry = analyser.computeGeometricAttributes(plain, face(), marks(0));
        // The box is 100 of the picture's 200 pixels wide and centred on x 100. The eye landmarks
        // at x 80 and 120 are 40 apart.
        assertEquals(500, geometry.headImageWidthRatio);
        assertEquals(500, geometry.horizontalPosition);
        assertEquals(40, geometry.resolution);

        // RescaleOp with factor 0.5 and offset 0 halves every sample, so the whole picture is
        // darker.
        BufferedImage darker = new RescaleOp(0.5f, 0, null).filter(picture(), null);
        assertTrue(analyser.computePhotographicAttributes(Fixture.image(darker), face(), marks(0)).brightness
                < analyser.computePhotographicAttributes(plain, face(), marks(0)).brightness);

        BufferedImage striped = picture();
        Graphics2D g = striped.createGraphics();
        g.setColor(Color.BLUE);
        // Blue 4 pixel stripes every 8 pixels fill the rows above the face box, so only the
        // background changes.
        for (int x = 0; x < 200; x += 8) g.fillRect(x, 0, 4, Y);
        BackgroundUniformity even = analyser.computeBackgroundUniformity(plain, face());
        BackgroundUniformity uneven = analyser.computeBackgroundUniformity(Fixture.image(striped), face());
        assertTrue(even.colorUniformity > uneven.colorUniformity);
        assertTrue(even.structureUniformity > uneven.structureUniformity);

        // A thin dark bar across the brow at y 95 and a 16 by 13 block at (92, 101) between the
        // eyes draw a frame-like shape.
        Image glasses = with(picture(), Fixture.DARK, 0.2, 0.27, 0.6, 0.03, 0.42, 0.32, 0.16, 0.1);
        GlassesAttributes none = analyser.computeGlassesAttributes(plain, face(), marks(0));
        GlassesAttributes heavy = analyser.computeGlassesAttributes(glasses, face(), marks(0));
        assertTrue(heavy.heavyFrame > none.heavyFrame && heavy.frameOnEye > none.frameOnEye);
    }

    @Test
    void maskAndOcclusions() {
        Fixture.load(FACE_MASK_CLASSIFIER_2A, FACE_OCCLUSION_DETECTOR_1A);
        // The cyan block covers x 65 to 135 and y 131 to 183, the lower face.
        Image plain = Fixture.image(picture()), masked = with(picture(), Color.CYAN, 0.15, 0.55, 0.7, 0.4);
        assertTrue(analyser.detectFaceMask(masked, face()) > analyser.detectFaceMask(plain, face()));
        // The skin patch covers x 70 to 90 and y 99 to 125. That takes in the left eye landmark at
        // (80, 112) but not the right one at x 120.
        Image covered = with(picture(), Fixture.SKIN, 0.2, 0.3, 0.2, 0.2);
        FaceOcclusionScores scores = analyser.detectOcclusions(covered, face());
        assertTrue(scores.leftEyeOcclusionScore > scores.rightEyeOcclusionScore);
    }

    @Test
    void callsNeedTheirModelFiveLandmarksAnd8BitPixels() {
        Image image = Fixture.image(picture());
        DetectedFace face = face();
        PointList marks = marks(0);
        // A list rather than a map, because FACE_ATTRIBUTES_CLASSIFIER_2A pairs with two calls.
        List<Map.Entry<FaceModel, Executable>> calls = List.of(
                Map.entry(FACE_LANDMARKS_ESTIMATOR_2A, () -> analyser.computeLandmarks(image, face)),
                Map.entry(FACE_POSE_ESTIMATOR_1A, () -> analyser.computePose(face)),
                Map.entry(FACE_AGE_ESTIMATOR_1A, () -> analyser.computeAge(image, face)),
                Map.entry(FACE_ATTRIBUTES_CLASSIFIER_2A, () -> analyser.computeAttributes(image, face)),
                Map.entry(FACE_ATTRIBUTES_CLASSIFIER_2A, () -> analyser.computeGlassesAttributes(image, face, marks)),
                Map.entry(FACE_BACKGROUND_UNIFORMITY_1A, () -> analyser.computeBackgroundUniformity(image, face)),
                Map.entry(FACE_EXPRESSION_CLASSIFIER_1A, () -> analyser.computeExpression(image, face)),
                Map.entry(EYE_GAZE_ESTIMATOR_2A, () -> analyser.computeEyeGaze(image, face, marks)),
                Map.entry(EYE_OPENNESS_DETECTOR_1A, () -> analyser.computeEyeOpenness(image, face, marks)),
                Map.entry(EYE_REDNESS_DETECTOR_1A, () -> analyser.computeEyeRedness(image, face, marks)),
                Map.entry(FACE_MASK_CLASSIFIER_2A, () -> analyser.detectFaceMask(image, face)),
                Map.entry(FACE_OCCLUSION_DETECTOR_1A, () -> analyser.detectOcclusions(image, face)));
        for (Map.Entry<FaceModel, Executable> call : calls) {
            // Each model is loaded, then unloaded on the CPU so that its call must report
            // UNLOADED_MODEL, then loaded again at the end of the pass.
            Fixture.load(call.getKey());
            FaceLibrary.unloadModel(call.getKey(), ProcessingUnit.CPU);
            // The model name labels the failure message, since a list entry carries no other name.
            FaceException e = assertThrows(FaceException.class, call.getValue(), call.getKey().name());
            assertEquals(FaceError.UNLOADED_MODEL.getValue(), e.getErrorCode());
            Fixture.load(call.getKey());
        }
        face.setLandmarks(new PointList());
        marks.removeAt(4);
        // face loses its landmarks and bounds, and marks keeps four of its five points. The face()
        // calls below give fresh faces, so that only one input is at fault in each check.
        face.setBounds(new Rectangle());
        Image deep = Fixture.image(picture(), PixelFormat.GRAYSCALE_16BITS);
        // Each lambda is a distinct key, so Map.of accepts them. Its iteration order is
        // unspecified, which these independent checks allow.
        Map<Executable, FaceError> refused = Map.of(() -> analyser.computePose(face), FaceError.INVALID_LANDMARKS,
                () -> analyser.computeGeometricAttributes(image, face(), marks), FaceError.INVALID_LANDMARKS,
                () -> analyser.computePhotographicAttributes(deep, face(), marks(0)), FaceError.INVALID_PIXEL_FORMAT,
                () -> analyser.computePhotographicAttributes(image, face, marks(0)), FaceError.INVALID_PARAMETER);
        refused.forEach((call, error) -> assertEquals(error.getValue(),
                assertThrows(FaceException.class, call).getErrorCode()));
    }
}
