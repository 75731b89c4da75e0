// Part of the stand-in for the native face library: the detected-face holder. Bounds (four
// corners), score, id and landmarks are plain values; the detector, encoder, analyser and PAD
// stand-ins read it.
package stub;

import eu.id3.face.Point;
import eu.id3.face.Rectangle;

import java.util.Arrays;
import java.util.function.Consumer;

public final class FaceData implements Value<FaceData> {
    /** topLeft, topRight, bottomRight, bottomLeft. */
    public final Point[] corners = { new Point(), new Point(), new Point(), new Point() };
    public int score;
    public int id;
    public final Items<Point> landmarks = PointList.newList();

    @Override
    public void assign(FaceData source) {
        for (int i = 0; i < 4; i++) {
            corners[i].x = source.corners[i].x;
            corners[i].y = source.corners[i].y;
        }
        score = source.score;
        id = source.id;
        landmarks.assign(source.landmarks);
    }

    public FaceData copy() {
        FaceData copy = new FaceData();
        copy.assign(this);
        return copy;
    }

    public void setBounds(Rectangle bounds) {
        Point[] from = { bounds.topLeft, bounds.topRight, bounds.bottomRight, bounds.bottomLeft };
        for (int i = 0; i < 4; i++) {
            corners[i].x = from[i].x;
            corners[i].y = from[i].y;
        }
    }

    /** Fills the caller's Rectangle field by field. */
    public void getBounds(Rectangle bounds) {
        Point[] to = { bounds.topLeft, bounds.topRight, bounds.bottomRight, bounds.bottomLeft };
        for (int i = 0; i < 4; i++) {
            to[i].x = corners[i].x;
            to[i].y = corners[i].y;
        }
    }

    /** Moves every corner and landmark in place (rescale, rotate, translate). */
    public void forEachPoint(Consumer<Point> move) {
        for (Point p : corners) {
            move.accept(p);
        }
        landmarks.items.forEach(move);
    }

    /** Scales bounds and landmarks by f, rounding each coordinate; the caller checks f > 0. */
    public void rescale(double f) {
        forEachPoint(p -> {
            p.x = (int) Math.round(p.x * f);
            p.y = (int) Math.round(p.y * f);
        });
    }

    /** Area of the bounds, by the shoelace formula, so that a turned face keeps its area. */
    public double area() {
        double twice = 0;
        for (int i = 0; i < 4; i++) {
            Point a = corners[i], b = corners[(i + 1) % 4];
            twice += (double) a.x * b.y - (double) b.x * a.y;
        }
        return Math.abs(twice) / 2;
    }

    /** Distance from landmark 0 to landmark 1; the caller checks there are two. */
    public double iod() {
        Point a = landmarks.items.get(0);
        Point b = landmarks.items.get(1);
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * The face region: the axis-aligned box of the corners, clipped to the image, as
     * { x0, y0, x1, y1 } with x1 and y1 excluded; null when it is empty.
     */
    public int[] region(int width, int height) {
        return box(Arrays.asList(corners), 0, width, height);
    }

    /**
     * The inner face: the box of the landmarks widened by a quarter of the IOD on each side,
     * clipped to the image; null when empty. The caller checks there are two landmarks or more.
     */
    public int[] inner(int width, int height) {
        return box(landmarks.items, (int) Math.round(iod() / 4), width, height);
    }

    /** The box of the points widened by grow on each side, clipped to the image; null when empty. */
    private static int[] box(Iterable<Point> points, int grow, int width, int height) {
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
        for (Point p : points) {
            x0 = Math.min(x0, p.x);
            y0 = Math.min(y0, p.y);
            x1 = Math.max(x1, p.x);
            y1 = Math.max(y1, p.y);
        }
        x0 = Math.max(x0 - grow, 0);
        y0 = Math.max(y0 - grow, 0);
        x1 = Math.min(x1 + grow, width);
        y1 = Math.min(y1 + grow, height);
        return x0 < x1 && y0 < y1 ? new int[] { x0, y0, x1, y1 } : null;
    }
}
