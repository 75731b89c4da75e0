/*
 * Checks each presentation-attack measure of FacePad on drawn pictures, namely blurriness, colour,
 * moiré, depth and attack-support detection, mostly by comparing a genuine-looking picture with an
 * altered one rather than against fixed values. The five models are loaded once for the class.
 * Each test builds its DetectedFace from the box the face was drawn in, so no detection runs. The
 * last test unloads each model in turn and pairs index i of MODELS with index i of its calls, so
 * the two orders must stay matched.
 */
package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FacePadTest {
    private static final FaceModel[] MODELS = { FaceModel.FACE_BLURRINESS_DETECTOR_1A,
            FaceModel.FACE_COLOR_BASED_PAD_1A, FaceModel.FACE_DEPTH_BASED_PAD_2A,
            FaceModel.FACE_MOIRE_DETECTOR_1A, FaceModel.FACE_ATTACK_SUPPORT_DETECTOR_1A };

    @BeforeAll
    static void loadModels() {
        Fixture.load(MODELS);
    }

    /** The face the detector would give for the box: landmarks at its fixed fractions. */
    private static DetectedFace face(int x, int y, int w, int h) {
        // With the box (30, 20, 100, 120) the eyes land at (60, 68) and (100, 68), the nose at
        // (80, 92) and the mouth corners at (65, 116) and (95, 116); the fractions are where
        // Fixture.drawFace puts the eyes and mouth, and the int cast truncates.
        PointList landmarks = new PointList();
        double[][] at = { { 0.3, 0.4 }, { 0.7, 0.4 }, { 0.5, 0.6 }, { 0.35, 0.8 }, { 0.65, 0.8 } };
        for (double[] f : at) {
            landmarks.add(new Point(x + (int) (f[0] * w), y + (int) (f[1] * h)));
        }
        // Corners run clockwise on screen, since y grows downward: top-left, top-right,
        // bottom-right, bottom-left.
        Rectangle bounds = new Rectangle(new Point(x, y), new Point(x + w, y), new Point(x + w, y + h),
                new Point(x, y + h));
        return DetectedFace.fromValues(bounds, 900, 0, landmarks);
    }

    /** A 16-bit depth picture: 600 mm, nearer by up to relief mm in a dome over the box. */
    private static Image depth(int relief) {
        BufferedImage picture = new BufferedImage(160, 160, BufferedImage.TYPE_USHORT_GRAY);
        WritableRaster raster = picture.getRaster();
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                // The scaling makes the dome an ellipse inscribed in the box (30, 20, 100, 120),
                // centred on (80, 80) with half-axes of 50 and 60; with relief 60 the centre is
                // 540, a point at dx 0.5 is 600 − 45 = 555, and max keeps 600 outside.
                double dx = (x - 80) / 50.0, dy = (y - 80) / 60.0;
                raster.setSample(x, y, 0, 600 - (int) (relief * Math.max(0, 1 - dx * dx - dy * dy)));
            }
        }
        return Fixture.image(picture, PixelFormat.GRAYSCALE_16BITS);
    }

    private static int code(Executable call) {
        // Returns the code of the FaceException the call must throw; any other outcome fails
        // inside assertThrows.
        return assertThrows(FaceException.class, call).getErrorCode();
    }

    @Test
    void blurredCopyScoresHigher() {
        BufferedImage sharp = Fixture.face(160, 160, 30, 20, 100, 120);
        // Forty-nine equal weights of 1/49 average each pixel over a 7 x 7 neighbourhood;
        // EDGE_NO_OP copies the 3-pixel border where the kernel does not fit.
        float[] box = new float[49];
        Arrays.fill(box, 1f / 49);
        BufferedImage blurred = new ConvolveOp(new Kernel(7, 7, box), ConvolveOp.EDGE_NO_OP, null).filter(sharp, null);
        try (FacePad pad = new FacePad(); DetectedFace face = face(30, 20, 100, 120)) {
            int sharpScore = pad.computeBlurrinessScore(Fixture.image(sharp), face);
            // The assertion fixes the direction of the scale: a higher score means blurrier.
            assertTrue(sharpScore < pad.computeBlurrinessScore(Fixture.image(blurred), face));
        }
    }

    @Test
    void colorAndMoireScores() {
        BufferedImage picture = Fixture.face(160, 160, 30, 20, 100, 120);
        try (FacePad pad = new FacePad(); DetectedFace face = face(30, 20, 100, 120)) {
            int color = pad.computeColorBasedScore(Fixture.image(picture), face);
            // Only the open range 0 to 1000 is required, not a set value.
            assertTrue(color > 0 && color < 1000, "color " + color);
            // A grey copy has no saturation spread: more likely an attack.
            assertTrue(color < pad.computeColorBasedScore(Fixture.image(picture, PixelFormat.GRAYSCALE_8BITS), face));

            int moire = pad.computeMoireScore(Fixture.image(picture), face);
            // Dark horizontal lines on every second row from 20 to 138, 60 in all, across the face
            // box's width add the fine periodic texture the moiré score must react to.
            Graphics2D g = picture.createGraphics();
            g.setColor(new Color(120, 90, 70));
            for (int y = 20; y < 140; y += 2) {
                g.drawLine(30, y, 130, y);
            }
            g.dispose();
            int lined = pad.computeMoireScore(Fixture.image(picture), face);
            assertTrue(moire >= 0 && moire < lined && lined <= 1000, moire + " then " + lined);
        }
    }

    @Test
    void flatDepthIsMoreLikelyAnAttack() {
        try (FacePad pad = new FacePad(); DetectedFace face = face(30, 20, 100, 120)) {
            // depth(60) puts the face centre 60 mm nearer and depth(0) is a flat plane at 600 mm.
            int curved = pad.computeDepthBasedScore(depth(60), face);
            int flat = pad.computeDepthBasedScore(depth(0), face);
            assertTrue(curved < flat, curved + " then " + flat);
            Image colour = Fixture.image(Fixture.face(160, 160, 30, 20, 100, 120));
            // The depth measure refuses a BGR picture with INVALID_PIXEL_FORMAT instead of scoring
            // it.
            assertEquals(FaceError.INVALID_PIXEL_FORMAT.getValue(), code(() -> pad.computeDepthBasedScore(colour, face)));
            // and the colour rules refuse a depth image
            assertEquals(FaceError.INVALID_PIXEL_FORMAT.getValue(), code(() -> pad.computeMoireScore(depth(0), face)));
        }
    }

    @Test
    void cardFrameAroundFaceIsAnAttackSupport() {
        // Frames' outer boxes: 318 x 200 (an ID card's aspect) and 200 x 200 (not one).
        Map<Integer, FaceAttackSupport> frames = Map.of(318, FaceAttackSupport.ID_CARD, 200, FaceAttackSupport.SCREEN);
        try (FacePad pad = new FacePad(); DetectedFace face = face(60, 60, 80, 100)) {
            // Map.of gives no iteration order, but each frame is drawn on a fresh picture, so the
            // two checks do not depend on each other.
            for (Map.Entry<Integer, FaceAttackSupport> frame : frames.entrySet()) {
                // The face box (60, 60, 80, 100) lies inside each frame, drawn from x 20 to 20
                // plus the key and from y 20 to 220 with a 4-pixel stroke, and both widths fit the
                // 360-pixel canvas.
                BufferedImage picture = Fixture.face(360, 240, 60, 60, 80, 100);
                Graphics2D g = picture.createGraphics();
                g.setColor(Fixture.DARK);
                g.setStroke(new BasicStroke(4));
                g.drawRect(20, 20, frame.getKey(), 200);
                g.dispose();
                DetectedFaceAttackSupport support = pad.detectAttackSupport(Fixture.image(picture), face);
                assertEquals(frame.getValue(), support.attackSupport);
                assertTrue(support.score > 500 && support.score <= 1000, "score " + support.score);
            }
            // The same picture without a frame must give NONE, so the frame alone triggers the
            // classification.
            DetectedFaceAttackSupport alone = pad.detectAttackSupport(
                    Fixture.image(Fixture.face(360, 240, 60, 60, 80, 100)), face);
            assertEquals(FaceAttackSupport.NONE, alone.attackSupport);
        }
    }

    @Test
    void eachCallNeedsItsModel() {
        try (FacePad pad = new FacePad(); DetectedFace face = face(30, 20, 100, 120)) {
            Image picture = Fixture.image(Fixture.face(160, 160, 30, 20, 100, 120));
            Executable[] calls = { () -> pad.computeBlurrinessScore(picture, face),
                    () -> pad.computeColorBasedScore(picture, face), () -> pad.computeDepthBasedScore(depth(30), face),
                    () -> pad.computeMoireScore(picture, face), () -> pad.detectAttackSupport(picture, face) };
            // Only one model is missing at a time: it is unloaded from the CPU, where Fixture.load
            // put it, its call must fail, and finally reloads it so the next call and later tests
            // find it loaded even if the assertion fails.
            for (int i = 0; i < MODELS.length; i++) {
                FaceLibrary.unloadModel(MODELS[i], ProcessingUnit.CPU);
                try {
                    // The model name is the failure message, so a failure names the pairing at
                    // fault.
                    assertEquals(FaceError.UNLOADED_MODEL.getValue(), code(calls[i]), MODELS[i].name());
                } finally {
                    Fixture.load(MODELS[i]);
                }
            }
        }
    }
}
