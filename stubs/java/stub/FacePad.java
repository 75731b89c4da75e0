// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FacePad. Plain rules on the face region stand in for the presentation-attack
// networks; a higher score means more blur, or more likely an attack.
package stub;

import eu.id3.face.DetectedFaceAttackSupport;
import eu.id3.face.FaceAttackSupport;
import eu.id3.face.FaceError;
import eu.id3.face.FaceModel;
import eu.id3.face.PixelFormat;

public final class FacePad {
    private static final Codes CODES = Codes.FACE;

    /** The PAD object holds no settings; it runs on the CPU. */
    private static final class Pad {}

    /** A rule on an image and its face region { x0, y0, x1, y1 }; it gives its results. */
    private interface Rule {
        int[] apply(ImageData image, int[] r);
    }

    private FacePad() {}

    public static int nInitialize(long[] padOut) {
        return Handles.create(padOut, new Pad());
    }

    public static int nDispose(long[] padRef) {
        return Handles.dispose(padRef, Pad.class, CODES);
    }

    public static int nComputeBlurrinessScore(long pad, long image, long detectedFace, int[] scoreOut) {
        return run(pad, image, detectedFace, FaceModel.FACE_BLURRINESS_DETECTOR_1A, false, FacePad::blurriness, scoreOut);
    }

    public static int nComputeColorBasedScore(long pad, long image, long detectedFace, int[] scoreOut) {
        return run(pad, image, detectedFace, FaceModel.FACE_COLOR_BASED_PAD_1A, false, FacePad::colorBased, scoreOut);
    }

    public static int nComputeDepthBasedScore(long pad, long image, long detectedFace, int[] scoreOut) {
        return run(pad, image, detectedFace, FaceModel.FACE_DEPTH_BASED_PAD_2A, true, FacePad::depthBased, scoreOut);
    }

    public static int nComputeMoireScore(long pad, long image, long detectedFace, int[] scoreOut) {
        return run(pad, image, detectedFace, FaceModel.FACE_MOIRE_DETECTOR_1A, false, FacePad::moire, scoreOut);
    }

    /** Fills the caller's object field by field. */
    public static int nDetectAttackSupport(long pad, long image, long detectedFace,
                                           DetectedFaceAttackSupport attackSupport) {
        int[] result = new int[2];
        int err = run(pad, image, detectedFace, FaceModel.FACE_ATTACK_SUPPORT_DETECTOR_1A, false,
                FacePad::attackSupport, result);
        if (err == 0) {
            attackSupport.attackSupport = FaceAttackSupport.fromValue(result[0]);
            attackSupport.score = result[1];
        }
        return err;
    }

    /**
     * The checks every call shares: handles, its model on the CPU, the pixel format (8-bit colour
     * or grey, or GRAYSCALE_16BITS for depth), a non-empty face region; then the rule's results.
     */
    private static int run(long pad, long imageHandle, long faceHandle, FaceModel model, boolean depth,
                           Rule rule, int[] out) {
        ImageData image = Handles.get(imageHandle, ImageData.class);
        FaceData face = Handles.get(faceHandle, FaceData.class);
        if (Handles.get(pad, Pad.class) == null || image == null || face == null) return CODES.invalidHandle;
        int err = Models.check(model.getValue());
        if (err != 0) return err;
        boolean readable = depth ? image.format == PixelFormat.GRAYSCALE_16BITS.getValue() : image.is8Bits();
        if (!readable) return FaceError.INVALID_PIXEL_FORMAT.getValue();
        int[] region = face.region(image.width, image.height);
        if (region == null) return CODES.invalidParameter;
        int[] result = rule.apply(image, region);
        System.arraycopy(result, 0, out, 0, result.length);
        return 0;
    }

    /** k / (k + spread) in thousandths: 1000 for no spread, falling as the spread grows. */
    private static int falling(double spread, double k) {
        return (int) Math.round(1000 * k / (k + spread));
    }

    private static int[] blurriness(ImageData m, int[] r) {
        // Blur: variance of the grey Laplacian 4g - (4 neighbours) over the region; a sharp face
        // has strong edges (high variance, low score), a blurred one a flat Laplacian (high score).
        int[] inner = { Math.max(r[0], 1), Math.max(r[1], 1), Math.min(r[2], m.width - 1),
                Math.min(r[3], m.height - 1) };
        double sd = new Region(m, r, null).spread(inner, null, (x, y) -> 4 * m.grey(x, y) - m.grey(x - 1, y)
                - m.grey(x + 1, y) - m.grey(x, y - 1) - m.grey(x, y + 1));
        return new int[] { falling(sd * sd, 100) };
    }

    private static int[] colorBased(ImageData m, int[] r) {
        // Colour: saturation (max - min) / max of each pixel, 0..255; a narrow spread of it over the
        // region (a print or a screen flattens colour) means an attack.
        double sd = new Region(m, r, null).spread(r, null, (x, y) -> {
            int red = m.red(x, y), green = m.green(x, y), blue = m.blue(x, y);
            int max = Math.max(red, Math.max(green, blue)), min = Math.min(red, Math.min(green, blue));
            return max == 0 ? 0 : 255.0 * (max - min) / max;
        });
        return new int[] { falling(sd, 32) };
    }

    private static int[] depthBased(ImageData m, int[] r) {
        // Depth: standard deviation (millimetres) of the non-zero depths in the region; a real face
        // has relief, a flat one (photo, screen) a small spread: the score of an attack.
        long n = 0;
        double sum = 0, squares = 0;
        for (int y = r[1]; y < r[3]; y++) {
            for (int x = r[0]; x < r[2]; x++) {
                int v = m.value16(x, y);
                if (v == 0) continue;
                n++;
                sum += v;
                squares += (double) v * v;
            }
        }
        double mean = n == 0 ? 0 : sum / n;
        return new int[] { falling(n == 0 ? 0 : Math.sqrt(Math.max(0, squares / n - mean * mean)), 10) };
    }

    private static int[] moire(ImageData m, int[] r) {
        // Moire: energy of pixel-period alternation, the kernel (1, -1, 1, -1) along rows and along
        // columns (blind to flat areas, once per edge, at every pixel of a fine line pattern);
        // score = rms / (rms + 8), the rms taken per grey level.
        long n = 0;
        double energy = 0;
        for (int y = r[1]; y < r[3]; y++) {
            for (int x = r[0]; x < r[2]; x++) {
                if (x + 3 < m.width) {
                    int a = m.grey(x, y) - m.grey(x + 1, y) + m.grey(x + 2, y) - m.grey(x + 3, y);
                    energy += a * a;
                }
                if (y + 3 < m.height) {
                    int a = m.grey(x, y) - m.grey(x, y + 1) + m.grey(x, y + 2) - m.grey(x, y + 3);
                    energy += a * a;
                }
                n++;
            }
        }
        double rms = Math.sqrt(energy / n) / 4;
        return new int[] { 1000 - falling(rms, 8) };
    }

    private static int[] attackSupport(ImageData m, int[] r) {
        // Support: a pixel is dark below half the region's mean grey. From the face box outwards on
        // each side, the first straight line (column or row over the box's extent) that is at
        // least 90% dark is that side's edge; its strength is 1000 x (mean - line's grey) / mean.
        double mean = 0;
        for (int y = r[1]; y < r[3]; y++) {
            for (int x = r[0]; x < r[2]; x++) mean += m.grey(x, y);
        }
        mean /= (double) (r[2] - r[0]) * (r[3] - r[1]);
        int[] edge = new int[4];
        double strength = 0;
        boolean enclosed = true;
        for (int side = 0; side < 4; side++) {
            // side 0 left, 1 top, 2 right, 3 bottom: step outwards from the box's edge.
            boolean vertical = side % 2 == 0;
            int step = side < 2 ? -1 : 1, from = side < 2 ? r[side] - 1 : r[side];
            int end = side < 2 ? -1 : (vertical ? m.width : m.height);
            int a = vertical ? r[1] : r[0], b = vertical ? r[3] : r[2];
            edge[side] = -1;
            for (int at = from; at != end && edge[side] < 0; at += step) {
                int dark = 0, grey = 0;
                for (int i = a; i < b; i++) {
                    int g = vertical ? m.grey(at, i) : m.grey(i, at);
                    grey += g;
                    if (g < mean / 2) dark++;
                }
                if (dark >= 0.9 * (b - a)) {
                    edge[side] = at;
                    strength += Math.min(1000, 1000 * (mean - grey / (double) (b - a)) / mean);
                }
            }
            enclosed &= edge[side] >= 0;
        }
        // The four edges' box: ID_CARD when its long side over its short one is within 0.1 of
        // 1.59 (an ID-1 card), SCREEN otherwise; NONE when a side has no edge. Score: the mean
        // strength over the four sides (0 for a side with none).
        FaceAttackSupport type = FaceAttackSupport.NONE;
        if (enclosed) {
            int w = edge[2] - edge[0], h = edge[3] - edge[1];
            double aspect = Math.max(w, h) / (double) Math.min(w, h);
            type = Math.abs(aspect - 1.59) <= 0.1 ? FaceAttackSupport.ID_CARD : FaceAttackSupport.SCREEN;
        }
        return new int[] { type.getValue(), (int) Math.round(strength / 4) };
    }
}
