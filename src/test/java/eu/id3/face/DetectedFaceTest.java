/*
 * Tests a single DetectedFace: building it from values, reading it back, cloning it, and moving it
 * by rescale, translate and rotate. It also measures interocular distance, portrait bounds and
 * distance to the camera, and saves and loads the face. Two helpers, shared with
 * DetectedFaceListTest, build a face from a box and render a face as one line of text, so each
 * check compares whole faces as strings. The code helper gives the error code of the expected
 * FaceException.
 */
package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class DetectedFaceTest {
    /** A face in the box (x, y, w, h), landmarks at the fixture's fractions of the box. */
    static DetectedFace face(int x, int y, int w, int h, int score, int id) {
        try (PointList marks = new PointList()) {
            int[][] at = { { 30, 40 }, { 70, 40 }, { 50, 60 }, { 35, 80 }, { 65, 80 } };
            // The fractions are integer percents of the box, truncated: for the box (10, 20, 40,
            // 50) the first point is 10 + 40 * 30 / 100 = 22 and 20 + 50 * 40 / 100 = 40.
            for (int[] p : at) marks.add(new Point(x + w * p[0] / 100, y + h * p[1] / 100));
            Rectangle box = new Rectangle(new Point(x, y), new Point(x + w, y), new Point(x + w, y + h),
                    new Point(x, y + h));
            return DetectedFace.fromValues(box, score, id, marks);
        }
    }

    /** Bounds corners, score, id and landmarks as one line. */
    static String text(DetectedFace face) {
        Rectangle b = face.getBounds();
        StringBuilder s = new StringBuilder();
        // Corners go clockwise from the top left, the order the Rectangle constructor takes them.
        for (Point p : new Point[] { b.topLeft, b.topRight, b.bottomRight, b.bottomLeft }) s.append(p.x + "," + p.y + " ");
        s.append("s" + face.getDetectionScore() + " i" + face.getId() + " |");
        try (PointList marks = face.getLandmarks()) {
            for (int i = 0; i < marks.getCount(); i++) s.append(" " + marks.get(i).x + "," + marks.get(i).y);
        }
        return s.toString();
    }

    static int code(Executable call) {
        // Fails the test unless the call throws a FaceException, then returns that exception's
        // error code.
        return assertThrows(FaceException.class, call).getErrorCode();
    }

    static final int BAD = FaceError.INVALID_PARAMETER.getValue();

    @Test
    void buildsReadsBackAndClones() {
        DetectedFace face = face(10, 20, 40, 50, 900, 3);
        assertEquals("10,20 50,20 50,70 10,70 s900 i3 | 22,40 38,40 30,50 24,60 36,60", text(face));
        DetectedFace clone = face.clone();
        face.setDetectionScore(500);
        face.setId(7);
        face.setBounds(new Rectangle());
        face.setLandmarks(new PointList());
        // Cleared bounds read as four zero corners, and empty landmarks leave nothing after the
        // bar. The clone below keeps every value it had before the setters ran.
        assertEquals("0,0 0,0 0,0 0,0 s500 i7 |", text(face));
        assertEquals("10,20 50,20 50,70 10,70 s900 i3 | 22,40 38,40 30,50 24,60 36,60", text(clone));
    }

    @Test
    void movesCornersAndLandmarks() {
        DetectedFace face = face(10, 20, 40, 50, 900, 3);
        face.rescale(2);
        // Rescaling by 2 doubles every coordinate: the corner 10,20 becomes 20,40 and the landmark
        // 22,40 becomes 44,80.
        assertEquals("20,40 100,40 100,140 20,140 s900 i3 | 44,80 76,80 60,100 48,120 72,120", text(face));
        face.rescale(0.5f);
        face.translate(5, -3);
        // Halving undoes the doubling, so the translate starts from the original face: 10,20 moved
        // by (5, -3) is 15,17.
        assertEquals("15,17 55,17 55,67 15,67 s900 i3 | 27,37 43,37 35,47 29,57 41,57", text(face));
        face.translate(-5, 3);
        face.rotate(90, new Point(30, 45));
        // The 90 degree turn around (30, 45) sends an offset (dx, dy) to (-dy, dx): the top left
        // corner 10,20 has offset (-20, -25) and lands at 55,25.
        assertEquals("55,25 55,65 5,65 5,25 s900 i3 | 35,37 35,53 25,45 15,39 15,51", text(face));
        assertEquals(BAD, code(() -> face.rescale(0)));
    }

    @Test
    void measuresIodPortraitAndDistance() {
        DetectedFace face = face(10, 20, 40, 50, 900, 3);
        // The eye landmarks lie on the same row at x 22 and 38, 16 apart.
        assertEquals(16, face.getInterocularDistance());
        Rectangle portrait = face.getPortraitBounds(0.25f, 0.5f, 0.8f);
        // The portrait can extend past the face box, here to x -2 on the left.
        assertEquals("-2,0 62,80", portrait.topLeft.x + "," + portrait.topLeft.y + " "
                + portrait.bottomRight.x + "," + portrait.bottomRight.y);

        // Outside the face 3000 mm; inside, zeros (no reading), 10 columns at 700 and 15 at 900.
        BufferedImage picture = new BufferedImage(60, 80, BufferedImage.TYPE_USHORT_GRAY);
        WritableRaster raster = picture.getRaster();
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                boolean in = x >= 10 && x < 50 && y >= 20 && y < 70;
                raster.setSample(x, y, 0, !in ? 3000 : x < 25 ? 0 : x < 35 ? 700 : 900);
            }
        }
        try (Image depth = Fixture.image(picture, PixelFormat.GRAYSCALE_16BITS);
             Image grey = Fixture.image(picture, PixelFormat.GRAYSCALE_8BITS)) {
            // Inside the box, the non-zero readings are 15 columns at 900 and 10 at 700, and 900
            // is expected. Neither the zero columns nor the 3000 outside the box give the answer.
            assertEquals(900, face.getDistanceToCamera(depth));
            // Only the 16-bit copy of the same picture is accepted for depth; the 8-bit one is
            // refused.
            assertEquals(FaceError.INVALID_PIXEL_FORMAT.getValue(), code(() -> face.getDistanceToCamera(grey)));
            face.translate(100, 0);
            // Moved right by 100, the box spans x 110 to 150, wholly outside the 60 pixel wide
            // image.
            assertEquals(BAD, code(() -> face.getDistanceToCamera(depth)));
        }
        assertEquals(BAD, code(() -> face.getPortraitBounds(0.25f, 0, 0.8f)));
        face.setLandmarks(new PointList());
        assertEquals(FaceError.INVALID_LANDMARKS.getValue(), code(face::getInterocularDistance));
    }

    @Test
    void savesAndLoads(@TempDir Path dir) {
        DetectedFace face = face(10, 20, 40, 50, 900, 3);
        byte[] data = face.toBuffer();
        assertEquals(text(face), text(DetectedFace.fromBuffer(data)));
        String file = dir.resolve("face.bin").toString();
        face.save(file);
        assertEquals(text(face), text(DetectedFace.fromFile(file)));

        // Copied before the bit flip below, so cut keeps valid bytes and only lacks its last four.
        byte[] cut = Arrays.copyOf(data, data.length - 4);
        data[0] ^= 1;
        assertEquals(BAD, code(() -> DetectedFace.fromBuffer(data)));
        assertEquals(BAD, code(() -> DetectedFace.fromBuffer(cut)));
        // A missing file gives the same INVALID_PARAMETER code as bad bytes.
        assertEquals(BAD, code(() -> DetectedFace.fromFile(dir.resolve("none.bin").toString())));
    }
}
