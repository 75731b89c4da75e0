// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceAnalyser. Each call checks its model (on the CPU: the class has no processing-unit
// setting), reads the face region of the image and fills its result from a plain rule on the pixels.
// "Left" is the eye nearer the image's left edge (landmark 0).
package stub;

import eu.id3.face.BackgroundUniformity;
import eu.id3.face.EyeGaze;
import eu.id3.face.FaceAttributes;
import eu.id3.face.FaceError;
import eu.id3.face.FaceExpression;
import eu.id3.face.FaceModel;
import eu.id3.face.FaceOcclusionScores;
import eu.id3.face.FacePose;
import eu.id3.face.GeometricAttributes;
import eu.id3.face.GlassesAttributes;
import eu.id3.face.PhotographicAttributes;
import eu.id3.face.Point;

import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public final class FaceAnalyser {
    private static final Codes CODES = Codes.FACE;
    /** Stands for "no landmark argument". */
    private static final long NONE = -1;

    /** The analyser's settings. */
    private static final class Settings {
        int expressionSensibility = 500;
    }

    /** A rule giving one score for an eye, from the window of a quarter IOD around its landmark. */
    private interface EyeRule {
        int score(Region region, int[] window, Point eye);
    }

    private FaceAnalyser() {}

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, new Settings());
    }

    public static int nDispose(long[] pHandle) {
        return Handles.dispose(pHandle, Settings.class, CODES);
    }

    public static int nGetExpressionSensibility(long handle, int[] value) {
        Settings settings = Handles.get(handle, Settings.class);
        if (settings == null) return CODES.invalidHandle;
        value[0] = settings.expressionSensibility;
        return 0;
    }

    public static int nSetExpressionSensibility(long handle, int value) {
        Settings settings = Handles.get(handle, Settings.class);
        if (settings == null) return CODES.invalidHandle;
        if (value < 0 || value > 1000) return CODES.invalidParameter;
        settings.expressionSensibility = value;
        return 0;
    }

    /** Checks the handles, the model, the pixel format, the landmarks and the region, then applies the rule. */
    private static int run(long handle, FaceModel model, long image, long face, long landmarks, Consumer<Region> rule) {
        ImageData picture = Handles.get(image, ImageData.class);
        FaceData data = Handles.get(face, FaceData.class);
        Items<Point> marks = landmarks == NONE ? null : Items.find(landmarks, Point.class);
        if (Handles.get(handle, Settings.class) == null || picture == null || data == null
                || (landmarks != NONE && marks == null)) return CODES.invalidHandle;
        int err = model == null ? 0 : Models.check(model.getValue());
        if (err != 0) return err;
        if (!picture.is8Bits()) return FaceError.INVALID_PIXEL_FORMAT.getValue();
        if (marks != null && marks.items.size() != 5) return FaceError.INVALID_LANDMARKS.getValue();
        int[] box = data.region(picture.width, picture.height);
        if (box == null) return CODES.invalidParameter;
        rule.accept(new Region(picture, box, marks == null ? null : marks.items));
        return 0;
    }

    public static int nComputeLandmarks(long handle, long image, long detectedFace, long landmarks) {
        Items<Point> list = Items.find(landmarks, Point.class);
        if (list == null) return CODES.invalidHandle;
        return run(handle, FaceModel.FACE_LANDMARKS_ESTIMATOR_2A, image, detectedFace, NONE, r -> {
            // Eyes: centroids of the darkest tenth of the upper-left and upper-right quarters; nose at
            // (0.5, 0.6) of the region; mouth corners: leftmost and rightmost of the darkest tenth of
            // the lower third.
            int[] left = r.part(0, 0, 0.5, 0.5), right = r.part(0.5, 0, 1, 0.5), nose = r.part(0.5, 0.6, 0.5, 0.6);
            List<Point> mouth = r.dark(r.part(0, 2 / 3.0, 1, 1));
            Comparator<Point> byX = Comparator.comparingInt(p -> p.x);
            list.items.clear();
            list.add(Region.centroid(r.dark(left), left));
            list.add(Region.centroid(r.dark(right), right));
            list.add(new Point(nose[0], nose[1]));
            list.add(mouth.isEmpty() ? new Point(nose[0], nose[1]) : mouth.stream().min(byX).get());
            list.add(mouth.isEmpty() ? new Point(nose[0], nose[1]) : mouth.stream().max(byX).get());
        });
    }

    public static int nComputePose(long handle, long detectedFace, FacePose pose) {
        FaceData face = Handles.get(detectedFace, FaceData.class);
        if (Handles.get(handle, Settings.class) == null || face == null) return CODES.invalidHandle;
        int err = Models.check(FaceModel.FACE_POSE_ESTIMATOR_1A.getValue());
        if (err != 0) return err;
        List<Point> m = face.landmarks.items;
        if (m.size() != 5) return FaceError.INVALID_LANDMARKS.getValue();
        // Roll: angle of the eye line; yaw: 90 x the nose's horizontal offset from the eyes' midpoint
        // over the IOD; pitch: the nose's height between the eyes and the mouth, 0 half way, +-90 at
        // either end (degrees, clamped to +-90).
        double midX = (m.get(0).x + m.get(1).x) / 2.0, midY = (m.get(0).y + m.get(1).y) / 2.0;
        double mouthY = (m.get(3).y + m.get(4).y) / 2.0;
        double t = mouthY == midY ? 0.5 : (m.get(2).y - midY) / (mouthY - midY);
        pose.roll = degrees(Math.toDegrees(Math.atan2(m.get(1).y - m.get(0).y, m.get(1).x - m.get(0).x)));
        pose.yaw = degrees(90 * (m.get(2).x - midX) / Math.max(1, face.iod()));
        pose.pitch = degrees(180 * (0.5 - t));
        return 0;
    }

    private static float degrees(double value) {
        return (float) Math.max(-90, Math.min(90, value));
    }

    public static int nComputeAge(long handle, long image, long detectedFace, int[] age) {
        // Age from texture: the region's mean gradient mapped into [0; 100].
        return run(handle, FaceModel.FACE_AGE_ESTIMATOR_1A, image, detectedFace, NONE,
                r -> age[0] = r.texture(r.box, null) / 10);
    }

    public static int nComputeAttributes(long handle, long image, long detectedFace, FaceAttributes attributes) {
        return run(handle, FaceModel.FACE_ATTRIBUTES_CLASSIFIER_2A, image, detectedFace, NONE, r -> {
            // glasses: the eye band's darkness; hat: the top band's darkness; makeUp: mean saturation;
            // male: texture; mouthOpen, smile: the mouth band's dark height and width.
            attributes.glasses = r.darkness(r.part(0, 0.3, 1, 0.5));
            attributes.hat = r.darkness(r.part(0, 0, 1, 0.15));
            attributes.makeUp = Region.clamp(r.mean(r.box, (x, y) -> {
                int max = Math.max(r.image.red(x, y), Math.max(r.image.green(x, y), r.image.blue(x, y)));
                int min = Math.min(r.image.red(x, y), Math.min(r.image.green(x, y), r.image.blue(x, y)));
                return max == 0 ? 0 : 1000.0 * (max - min) / max;
            }));
            attributes.male = r.texture(r.box, null);
            attributes.mouthOpen = r.mouthOpen();
            attributes.smile = r.smile();
        });
    }

    public static int nComputeExpression(long handle, long image, long detectedFace, int[] expression) {
        Settings settings = Handles.get(handle, Settings.class);
        return run(handle, FaceModel.FACE_EXPRESSION_CLASSIFIER_1A, image, detectedFace, NONE, r -> {
            // SURPRISE when mouthOpen, else HAPPINESS when smile, exceeds 1000 - sensibility; else NEUTRALITY.
            int threshold = 1000 - settings.expressionSensibility;
            FaceExpression e = r.mouthOpen() > threshold ? FaceExpression.SURPRISE
                    : r.smile() > threshold ? FaceExpression.HAPPINESS : FaceExpression.NEUTRALITY;
            expression[0] = e.getValue();
        });
    }

    public static int nComputeBackgroundUniformity(long handle, long image, long detectedFace,
                                                   BackgroundUniformity backgroundUniformity) {
        return run(handle, FaceModel.FACE_BACKGROUND_UNIFORMITY_1A, image, detectedFace, NONE, r -> {
            // Outside the face box: colour = 1000 less the mean colour spread (128 levels give 0);
            // structure = 1000 less the texture (mean gradient).
            int[] all = { 0, 0, r.image.width, r.image.height };
            double spread = (r.spread(all, r.box, r.image::red) + r.spread(all, r.box, r.image::green)
                    + r.spread(all, r.box, r.image::blue)) / 3;
            backgroundUniformity.colorUniformity = Region.clamp(1000 - spread * 1000 / 128);
            backgroundUniformity.structureUniformity = 1000 - r.texture(all, r.box);
        });
    }

    public static int nComputeEyeGaze(long handle, long image, long detectedFace, long landmarks, EyeGaze eyeGaze) {
        return run(handle, FaceModel.EYE_GAZE_ESTIMATOR_2A, image, detectedFace, landmarks, r -> {
            // Each eye: its darkest point (centroid of the darkest tenth of its window) offset from
            // its landmark, over a quarter IOD, times 30 degrees.
            float[] gaze = new float[4];
            for (int i = 0; i < 2; i++) {
                Point eye = r.marks.get(i);
                Point dark = Region.centroid(r.dark(r.around(eye, r.quarterIod())), r.around(eye, 0));
                gaze[2 * i] = 30f * (dark.x - eye.x) / r.quarterIod();
                gaze[2 * i + 1] = 30f * (dark.y - eye.y) / r.quarterIod();
            }
            eyeGaze.leftEyeXGaze = gaze[0];
            eyeGaze.leftEyeYGaze = gaze[1];
            eyeGaze.rightEyeXGaze = gaze[2];
            eyeGaze.rightEyeYGaze = gaze[3];
        });
    }

    /** One score per eye (landmark 0, then 1) into the caller's array, as a size probe. */
    private static int eyes(long handle, FaceModel model, long image, long detectedFace, long landmarks,
                            int[] scores, int[] size, EyeRule rule) {
        int[] values = new int[2];
        int err = run(handle, model, image, detectedFace, landmarks, r -> {
            for (int i = 0; i < 2; i++) {
                values[i] = rule.score(r, r.around(r.marks.get(i), r.quarterIod()), r.marks.get(i));
            }
        });
        if (err != 0) return err;
        size[0] = values.length;
        if (scores == null || scores.length < values.length) return CODES.insufficientBuffer;
        System.arraycopy(values, 0, scores, 0, values.length);
        return 0;
    }

    public static int nComputeEyeOpenness(long handle, long image, long detectedFace, long landmarks,
                                          int[] eyeOpennessScores, int[] eyeOpennessScoresSize) {
        // Each eye's dark vertical extent in its window, over a quarter IOD.
        return eyes(handle, FaceModel.EYE_OPENNESS_DETECTOR_1A, image, detectedFace, landmarks, eyeOpennessScores,
                eyeOpennessScoresSize,
                (r, w, eye) -> Region.clamp(Region.extent(r.dark(w), true) * 1000.0 / r.quarterIod()));
    }

    public static int nComputeEyeRedness(long handle, long image, long detectedFace, long landmarks,
                                         int[] eyeRednessScores, int[] eyeRednessScoresSize) {
        // Each eye's share of red pixels (r > 1.5 g and r > 1.5 b) in its window.
        return eyes(handle, FaceModel.EYE_REDNESS_DETECTOR_1A, image, detectedFace, landmarks, eyeRednessScores,
                eyeRednessScoresSize, (r, w, eye) -> Region.clamp(r.mean(w,
                        (x, y) -> r.image.red(x, y) > 1.5 * r.image.green(x, y)
                                && r.image.red(x, y) > 1.5 * r.image.blue(x, y) ? 1000 : 0)));
    }

    public static int nComputeGeometricAttributes(long handle, long image, long detectedFace, long landmarks,
                                                  GeometricAttributes geometricAttributes) {
        return run(handle, null, image, detectedFace, landmarks, r -> {
            // Head width and height over the image's, the eyes' midpoint over the image's size (x 1000);
            // resolution: the IOD in pixels.
            Point a = r.marks.get(0), b = r.marks.get(1);
            geometricAttributes.headImageWidthRatio = 1000 * (r.box[2] - r.box[0]) / r.image.width;
            geometricAttributes.headImageHeightRatio = 1000 * (r.box[3] - r.box[1]) / r.image.height;
            geometricAttributes.horizontalPosition = 500 * (a.x + b.x) / r.image.width;
            geometricAttributes.verticalPosition = 500 * (a.y + b.y) / r.image.height;
            geometricAttributes.resolution = (int) Math.round(Math.hypot(b.x - a.x, b.y - a.y));
        });
    }

    public static int nComputeGlassesAttributes(long handle, long image, long detectedFace, long landmarks,
                                                GlassesAttributes glassesAttributes) {
        return run(handle, FaceModel.FACE_ATTRIBUTES_CLASSIFIER_2A, image, detectedFace, landmarks, r -> {
            // With q a quarter IOD: heavyFrame = share of dark (grey < 80) frame pixels on the bridge
            // between the eye windows; frameOnEye = that share in the band of height q just above the
            // eye windows; tintedGlasses = the eye windows' darkness.
            Point a = r.marks.get(0), b = r.marks.get(1);
            int q = r.quarterIod(), top = Math.min(a.y, b.y) - q, bottom = Math.max(a.y, b.y) + q + 1;
            Region.PixelValue frame = (x, y) -> r.image.grey(x, y) < 80 ? 1000 : 0;
            glassesAttributes.heavyFrame = Region.clamp(r.mean(r.clip(a.x + q + 1, top, b.x - q, bottom), frame));
            glassesAttributes.frameOnEye = Region.clamp(r.mean(r.clip(a.x - q, top - q, b.x + q + 1, top), frame));
            glassesAttributes.tintedGlasses = (r.darkness(r.around(a, q)) + r.darkness(r.around(b, q))) / 2;
        });
    }

    public static int nComputePhotographicAttributes(long handle, long image, long detectedFace, long landmarks,
                                                     PhotographicAttributes photographicAttributes) {
        return run(handle, null, image, detectedFace, landmarks, r -> {
            // brightness: mean grey; equalBrightness: left half against right half; faceContrast: grey
            // spread; flashReflection: share of saturated pixels (grey >= 250), inverted;
            // naturalSkinColor: share with r > g > b; pixelation: share of pixels equal to their right
            // neighbour; sharpness: texture (mean gradient).
            double left = r.mean(r.part(0, 0, 0.5, 1), r.image::grey);
            double right = r.mean(r.part(0.5, 0, 1, 1), r.image::grey);
            photographicAttributes.brightness = Region.clamp(r.mean(r.box, r.image::grey) * 1000 / 255);
            photographicAttributes.equalBrightness = Region.clamp(1000 - Math.abs(left - right) * 1000 / 255);
            photographicAttributes.faceContrast = r.contrast(r.box);
            photographicAttributes.flashReflection = Region.clamp(1000
                    - r.mean(r.box, (x, y) -> r.image.grey(x, y) >= 250 ? 1000 : 0));
            photographicAttributes.naturalSkinColor = Region.clamp(r.mean(r.box, (x, y) -> r.skin(x, y) ? 1000 : 0));
            photographicAttributes.pixelation = Region.clamp(r.mean(r.box,
                    (x, y) -> r.image.grey(x, y) == r.image.grey(Math.min(x + 1, r.image.width - 1), y) ? 1000 : 0));
            photographicAttributes.sharpness = r.texture(r.box, null);
        });
    }

    public static int nDetectFaceMask(long handle, long image, long detectedFace, int[] score) {
        // Share of non-skin pixels in the lower half of the region.
        return run(handle, FaceModel.FACE_MASK_CLASSIFIER_2A, image, detectedFace, NONE,
                r -> score[0] = Region.clamp(r.mean(r.part(0, 0.5, 1, 1), (x, y) -> r.skin(x, y) ? 0 : 1000)));
    }

    public static int nDetectOcclusions(long handle, long image, long detectedFace, FaceOcclusionScores scores) {
        return run(handle, FaceModel.FACE_OCCLUSION_DETECTOR_1A, image, detectedFace, NONE, r -> {
            // Per eye, nose and mouth band: 1000 less its contrast (low contrast, high occlusion).
            scores.leftEyeOcclusionScore = 1000 - r.contrast(r.part(0.15, 0.3, 0.45, 0.5));
            scores.rightEyeOcclusionScore = 1000 - r.contrast(r.part(0.55, 0.3, 0.85, 0.5));
            scores.noseOcclusionScore = 1000 - r.contrast(r.part(0.35, 0.5, 0.65, 0.7));
            scores.mouthOcclusionScore = 1000 - r.contrast(r.part(0.25, 0.7, 0.75, 0.9));
        });
    }
}
