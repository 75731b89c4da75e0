// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.DetectedFace on the face holder FaceData.
package stub;

import eu.id3.face.FaceError;
import eu.id3.face.PixelFormat;
import eu.id3.face.Point;
import eu.id3.face.Rectangle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public final class DetectedFace {
    private static final Codes CODES = Codes.FACE;
    /** "DFC1", the leading magic of a saved face. */
    private static final int MAGIC = 0x44464331;

    private DetectedFace() {}

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, new FaceData());
    }

    public static int nDispose(long[] pHandle) {
        return Handles.dispose(pHandle, FaceData.class, CODES);
    }

    public static int nCopyTo(long handle, long target) {
        return Handles.copyTo(handle, target, FaceData.class, CODES);
    }

    public static int nGetBounds(long handle, Rectangle value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        face.getBounds(value);
        return 0;
    }

    public static int nSetBounds(long handle, Rectangle value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        face.setBounds(value);
        return 0;
    }

    public static int nGetDetectionScore(long handle, int[] value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        value[0] = face.score;
        return 0;
    }

    public static int nSetDetectionScore(long handle, int value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        face.score = value;
        return 0;
    }

    public static int nGetId(long handle, int[] value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        value[0] = face.id;
        return 0;
    }

    public static int nSetId(long handle, int value) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        face.id = value;
        return 0;
    }

    /** Copies the landmarks into the PointList the caller gives. */
    public static int nGetLandmarks(long handle, long value) {
        FaceData face = Handles.get(handle, FaceData.class);
        Items<Point> list = Items.find(value, Point.class);
        if (face == null || list == null) return CODES.invalidHandle;
        list.assign(face.landmarks);
        return 0;
    }

    public static int nSetLandmarks(long handle, long value) {
        FaceData face = Handles.get(handle, FaceData.class);
        Items<Point> list = Items.find(value, Point.class);
        if (face == null || list == null) return CODES.invalidHandle;
        face.landmarks.assign(list);
        return 0;
    }

    public static int nFromValues(long handle, Rectangle bounds, int detectionScore, int id, long landmarks) {
        FaceData face = Handles.get(handle, FaceData.class);
        Items<Point> list = Items.find(landmarks, Point.class);
        if (face == null || list == null) return CODES.invalidHandle;
        if (bounds == null) return CODES.invalidParameter;
        face.setBounds(bounds);
        face.score = detectionScore;
        face.id = id;
        face.landmarks.assign(list);
        return 0;
    }

    public static int nRescale(long handle, float factor) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        if (!(factor > 0)) return CODES.invalidParameter;
        face.rescale(factor);
        return 0;
    }

    /**
     * Turns corners and landmarks by angle degrees around center, in image coordinates (y grows
     * downwards, so a positive angle turns clockwise on screen); each coordinate is rounded.
     */
    public static int nRotate(long handle, int angle, Point center) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        if (center == null) return CODES.invalidParameter;
        double cos = Math.cos(Math.toRadians(angle)), sin = Math.sin(Math.toRadians(angle));
        face.forEachPoint(p -> {
            double dx = p.x - center.x, dy = p.y - center.y;
            p.x = (int) Math.round(center.x + dx * cos - dy * sin);
            p.y = (int) Math.round(center.y + dx * sin + dy * cos);
        });
        return 0;
    }

    public static int nTranslate(long handle, int tx, int ty) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        face.forEachPoint(p -> {
            p.x += tx;
            p.y += ty;
        });
        return 0;
    }

    /** The IOD (landmark 0 to landmark 1), rounded to whole pixels. */
    public static int nGetInterocularDistance(long handle, int[] interocularDistance) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        if (face.landmarks.items.size() < 2) return FaceError.INVALID_LANDMARKS.getValue();
        interocularDistance[0] = (int) Math.round(face.iod());
        return 0;
    }

    /**
     * Portrait box: width = IOD / eyeImageWidthRatio, height = width / imageRatio; the eyes'
     * midpoint is centred horizontally and lies eyeImageHeightRatio x height below the top.
     */
    public static int nGetPortraitBounds(long handle, float eyeImageWidthRatio, float eyeImageHeightRatio,
                                         float imageRatio, Rectangle portraitBounds) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        if (!(eyeImageWidthRatio > 0 && eyeImageHeightRatio > 0 && imageRatio > 0) || portraitBounds == null) {
            return CODES.invalidParameter;
        }
        if (face.landmarks.items.size() < 2) return FaceError.INVALID_LANDMARKS.getValue();
        Point a = face.landmarks.items.get(0), b = face.landmarks.items.get(1);
        double width = face.iod() / eyeImageWidthRatio, height = width / imageRatio;
        int x0 = (int) Math.round((a.x + b.x) / 2.0 - width / 2);
        int y0 = (int) Math.round((a.y + b.y) / 2.0 - eyeImageHeightRatio * height);
        int x1 = x0 + (int) Math.round(width), y1 = y0 + (int) Math.round(height);
        FaceData box = new FaceData();
        box.setBounds(new Rectangle(new Point(x0, y0), new Point(x1, y0), new Point(x1, y1), new Point(x0, y1)));
        box.getBounds(portraitBounds);
        return 0;
    }

    /**
     * Distance to the camera: the median of the non-zero values (millimetres) of a GRAYSCALE_16BITS
     * depth image inside the face region; a region without any non-zero value has no distance.
     */
    public static int nGetDistanceToCamera(long handle, long depthImage, int[] distanceToCamera) {
        FaceData face = Handles.get(handle, FaceData.class);
        ImageData depth = Handles.get(depthImage, ImageData.class);
        if (face == null || depth == null) return CODES.invalidHandle;
        if (depth.format != PixelFormat.GRAYSCALE_16BITS.getValue()) return FaceError.INVALID_PIXEL_FORMAT.getValue();
        int[] r = face.region(depth.width, depth.height);
        if (r == null) return CODES.invalidParameter;
        int[] values = new int[(r[2] - r[0]) * (r[3] - r[1])];
        int n = 0;
        for (int y = r[1]; y < r[3]; y++) {
            for (int x = r[0]; x < r[2]; x++) {
                int v = depth.value16(x, y);
                if (v != 0) values[n++] = v;
            }
        }
        if (n == 0) return CODES.invalidParameter;
        Arrays.sort(values, 0, n);
        distanceToCamera[0] = (values[(n - 1) / 2] + values[n / 2] + 1) / 2;
        return 0;
    }

    /**
     * The saved layout, big-endian ints: magic, the four corners (x, y), score, id, landmark count,
     * then each landmark (x, y).
     */
    static byte[] toBytes(FaceData face) {
        int count = face.landmarks.items.size();
        ByteBuffer out = ByteBuffer.allocate(4 * (12 + 2 * count));
        out.putInt(MAGIC);
        for (Point p : face.corners) out.putInt(p.x).putInt(p.y);
        out.putInt(face.score).putInt(face.id).putInt(count);
        for (Point p : face.landmarks.items) out.putInt(p.x).putInt(p.y);
        return out.array();
    }

    /** Reads the layout above into the face; any other bytes leave it as it was. */
    static int fromBytes(FaceData face, byte[] data) {
        if (data == null || data.length < 48) return CODES.invalidParameter;
        ByteBuffer in = ByteBuffer.wrap(data);
        int count = in.getInt(44);
        if (in.getInt() != MAGIC || count < 0 || 48 + 8L * count != data.length) return CODES.invalidParameter;
        FaceData read = new FaceData();
        for (Point p : read.corners) {
            p.x = in.getInt();
            p.y = in.getInt();
        }
        read.score = in.getInt();
        read.id = in.getInt();
        in.getInt();
        for (int i = 0; i < count; i++) read.landmarks.items.add(new Point(in.getInt(), in.getInt()));
        face.assign(read);
        return 0;
    }

    public static int nToBuffer(long handle, byte[] data, int[] dataSize) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        return CODES.fill(toBytes(face), data, dataSize);
    }

    public static int nFromBuffer(long handle, byte[] data) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        return fromBytes(face, data);
    }

    public static int nSave(long handle, String fileName) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        try {
            Files.write(Paths.get(fileName), toBytes(face));
        } catch (IOException | RuntimeException e) {
            return CODES.invalidParameter;
        }
        return 0;
    }

    public static int nFromFile(long handle, String fileName) {
        FaceData face = Handles.get(handle, FaceData.class);
        if (face == null) return CODES.invalidHandle;
        try {
            return fromBytes(face, Files.readAllBytes(Paths.get(fileName)));
        } catch (IOException | RuntimeException e) {
            return CODES.invalidParameter;
        }
    }
}
