// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceDetector. In place of a neural network, a face is a compact blob that stands out
// from the image's background; tracking matches the new frame's faces to the listed ones by overlap.
package stub;

import eu.id3.face.FaceError;
import eu.id3.face.FaceModel;
import eu.id3.face.Point;
import eu.id3.face.ProcessingUnit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

public final class FaceDetector {
    private static final Codes CODES = Codes.FACE;
    /** Landmark positions as fractions of the box: eyes, nose tip, mouth corners. */
    private static final double[][] LANDMARKS = { { 0.3, 0.4 }, { 0.7, 0.4 }, { 0.5, 0.6 }, { 0.35, 0.8 }, { 0.65, 0.8 } };

    private FaceDetector() {}

    /** The detector's settings, with their defaults. */
    static final class Settings {
        int model = FaceModel.FACE_DETECTOR_3B.getValue();
        int confidenceThreshold = 500;
        int nmsIouThreshold = 400;
        int processingUnit = ProcessingUnit.CPU.getValue();
        int threadCount = 1;
    }

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, new Settings());
    }

    public static int nDispose(long[] pHandle) {
        return Handles.dispose(pHandle, Settings.class, CODES);
    }

    private static Settings settings(long handle) {
        return Handles.get(handle, Settings.class);
    }

    /** A getter: writes the setting into the caller's slot. */
    private static int read(long handle, int[] slot, ToIntFunction<Settings> field) {
        Settings s = settings(handle);
        if (s == null) return CODES.invalidHandle;
        slot[0] = field.applyAsInt(s);
        return 0;
    }

    /** A setter: a value outside its range is refused and leaves the setting as it was. */
    private static int write(long handle, boolean valid, Consumer<Settings> update) {
        Settings s = settings(handle);
        if (s == null) return CODES.invalidHandle;
        if (!valid) return CODES.invalidParameter;
        update.accept(s);
        return 0;
    }

    private static boolean inRange(int threshold) {
        return threshold >= 0 && threshold <= 1000;
    }

    public static int nGetConfidenceThreshold(long handle, int[] confidenceThresholdArray) {
        return read(handle, confidenceThresholdArray, s -> s.confidenceThreshold);
    }

    public static int nSetConfidenceThreshold(long handle, int confidenceThreshold) {
        return write(handle, inRange(confidenceThreshold), s -> s.confidenceThreshold = confidenceThreshold);
    }

    public static int nGetModel(long handle, int[] modelArray) {
        return read(handle, modelArray, s -> s.model);
    }

    /** Only the detector models. */
    public static int nSetModel(long handle, int model) {
        boolean detector = model == FaceModel.FACE_DETECTOR_3A.getValue() || model == FaceModel.FACE_DETECTOR_3B.getValue();
        return write(handle, detector, s -> s.model = model);
    }

    public static int nGetNmsIouThreshold(long handle, int[] nmsIouThresholdArray) {
        return read(handle, nmsIouThresholdArray, s -> s.nmsIouThreshold);
    }

    public static int nSetNmsIouThreshold(long handle, int nmsIouThreshold) {
        return write(handle, inRange(nmsIouThreshold), s -> s.nmsIouThreshold = nmsIouThreshold);
    }

    public static int nGetProcessingUnit(long handle, int[] processingUnitArray) {
        return read(handle, processingUnitArray, s -> s.processingUnit);
    }

    public static int nSetProcessingUnit(long handle, int processingUnit) {
        return write(handle, true, s -> s.processingUnit = processingUnit);
    }

    public static int nGetThreadCount(long handle, int[] threadCountArray) {
        return read(handle, threadCountArray, s -> s.threadCount);
    }

    public static int nSetThreadCount(long handle, int threadCount) {
        return write(handle, threadCount >= 1, s -> s.threadCount = threadCount);
    }

    public static int nLoadParameters(long handle) {
        Settings s = settings(handle);
        if (s == null) return CODES.invalidHandle;
        return Models.check(s.model, s.processingUnit);
    }

    public static int nDetectFaces(long handle, long imageHandle, long detectedFaceListHandle) {
        Settings s = settings(handle);
        ImageData image = Handles.get(imageHandle, ImageData.class);
        Items<FaceData> list = Items.find(detectedFaceListHandle, FaceData.class);
        int err = check(s, image, list);
        if (err != 0) return err;
        List<FaceData> faces = detect(s, image);
        list.items.clear();
        for (int i = 0; i < faces.size(); i++) {
            faces.get(i).id = i;
            list.items.add(faces.get(i));
        }
        return 0;
    }

    /** The handles, the detector's model for its processing unit, and an 8-bit image. */
    private static int check(Settings s, ImageData image, Items<FaceData> list) {
        if (s == null || image == null || list == null) return CODES.invalidHandle;
        int err = Models.check(s.model, s.processingUnit);
        if (err != 0) return err;
        return image.is8Bits() ? 0 : FaceError.INVALID_PIXEL_FORMAT.getValue();
    }

    /**
     * Tracking: detects in the new frame; each listed face takes the unclaimed detection with the
     * highest IoU (at least 0.3) and keeps its id; unmatched listed faces are removed; the remaining
     * detections are appended with new ids above the highest one the list held.
     */
    public static int nTrackFaces(long handle, long imageHandle, long detectedFaceListHandle) {
        Settings s = settings(handle);
        ImageData image = Handles.get(imageHandle, ImageData.class);
        Items<FaceData> list = Items.find(detectedFaceListHandle, FaceData.class);
        int err = check(s, image, list);
        if (err != 0) return err;
        List<FaceData> detections = detect(s, image);
        int nextId = 0;
        List<FaceData> tracked = new ArrayList<>();
        for (FaceData face : list.items) {
            nextId = Math.max(nextId, face.id + 1);
            FaceData best = null;
            double bestIou = 0.3;
            for (FaceData detection : detections) {
                double iou = iou(face, detection, image);
                if (iou >= bestIou) {
                    best = detection;
                    bestIou = iou;
                }
            }
            if (best != null) {
                detections.remove(best);
                best.id = face.id;
                tracked.add(best);
            }
        }
        for (FaceData detection : detections) {
            detection.id = nextId++;
            tracked.add(detection);
        }
        list.items.clear();
        list.items.addAll(tracked);
        return 0;
    }

    /**
     * Detection rule: the background is the mean grey of the border pixels; a pixel whose grey
     * differs from it by more than 40 is foreground. Each 4-connected foreground blob whose box is
     * at least max(8, min(width, height) / 20) on each side is a candidate, scored
     * round(1000 x (1 - |fill - 0.785| / 0.785)), fill being the blob's share of its box (an
     * ellipse fills pi / 4 of it). Candidates under the confidence threshold go; the rest, best
     * first, are kept unless their IoU with a kept box exceeds nmsIouThreshold / 1000.
     */
    private static List<FaceData> detect(Settings s, ImageData image) {
        int w = image.width, h = image.height;
        long sum = 0;
        int count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    sum += image.grey(x, y);
                    count++;
                }
            }
        }
        double background = (double) sum / Math.max(1, count);
        boolean[] foreground = new boolean[w * h];
        for (int i = 0; i < w * h; i++) {
            foreground[i] = Math.abs(image.grey(i % w, i / w) - background) > 40;
        }
        int minSide = Math.max(8, Math.min(w, h) / 20);
        List<FaceData> candidates = new ArrayList<>();
        int[] stack = new int[w * h];
        for (int start = 0; start < w * h; start++) {
            if (!foreground[start]) continue;
            // Flood fill of one blob, clearing its pixels as they are taken.
            int top = 0, area = 0;
            int x0 = w, y0 = h, x1 = 0, y1 = 0;
            stack[top++] = start;
            foreground[start] = false;
            while (top > 0) {
                int p = stack[--top], x = p % w, y = p / w;
                area++;
                x0 = Math.min(x0, x);
                y0 = Math.min(y0, y);
                x1 = Math.max(x1, x + 1);
                y1 = Math.max(y1, y + 1);
                int[] next = { x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1 };
                for (int q : next) {
                    if (q >= 0 && foreground[q]) {
                        foreground[q] = false;
                        stack[top++] = q;
                    }
                }
            }
            if (x1 - x0 < minSide || y1 - y0 < minSide) continue;
            double fill = (double) area / ((x1 - x0) * (y1 - y0));
            int score = (int) Math.max(0, Math.min(1000, Math.round(1000 * (1 - Math.abs(fill - 0.785) / 0.785))));
            if (score >= s.confidenceThreshold) {
                candidates.add(face(x0, y0, x1, y1, score));
            }
        }
        candidates.sort(Comparator.comparingInt((FaceData f) -> -f.score));
        List<FaceData> kept = new ArrayList<>();
        for (FaceData candidate : candidates) {
            if (kept.stream().noneMatch(k -> iou(k, candidate, image) > s.nmsIouThreshold / 1000.0)) {
                kept.add(candidate);
            }
        }
        return kept;
    }

    /** A face on the box [x0, x1) x [y0, y1), its landmarks at fixed fractions of the box. */
    private static FaceData face(int x0, int y0, int x1, int y1, int score) {
        FaceData face = new FaceData();
        int[][] corners = { { x0, y0 }, { x1, y0 }, { x1, y1 }, { x0, y1 } };
        for (int i = 0; i < 4; i++) {
            face.corners[i].x = corners[i][0];
            face.corners[i].y = corners[i][1];
        }
        for (double[] f : LANDMARKS) {
            face.landmarks.items.add(new Point(x0 + (int) Math.round(f[0] * (x1 - x0)),
                    y0 + (int) Math.round(f[1] * (y1 - y0))));
        }
        face.score = score;
        return face;
    }

    /** Intersection over union of the two faces' regions in the image; 0 when one is empty. */
    private static double iou(FaceData a, FaceData b, ImageData image) {
        int[] r = a.region(image.width, image.height);
        int[] t = b.region(image.width, image.height);
        if (r == null || t == null) return 0;
        double inter = (double) Math.max(0, Math.min(r[2], t[2]) - Math.max(r[0], t[0]))
                * Math.max(0, Math.min(r[3], t[3]) - Math.max(r[1], t[1]));
        double union = (double) (r[2] - r[0]) * (r[3] - r[1]) + (double) (t[2] - t[0]) * (t[3] - t[1]) - inter;
        return inter / union;
    }
}
