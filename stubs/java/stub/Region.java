// Part of the stand-in for the native face library: the pixels of a face region, read by the
// analyser's and the PAD's rules. Boxes are { x0, y0, x1, y1 } in image pixels, x1 and y1 excluded.
package stub;

import eu.id3.face.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Region {
    /** A value computed at one pixel. */
    interface PixelValue {
        double at(int x, int y);
    }

    final ImageData image;
    final int[] box;
    /** The landmark argument, or null where the call takes none. */
    final List<Point> marks;

    Region(ImageData image, int[] box, List<Point> marks) {
        this.image = image;
        this.box = box;
        this.marks = marks;
    }

    /** The part of the region between the fractions (fx0, fy0) and (fx1, fy1) of its size. */
    int[] part(double fx0, double fy0, double fx1, double fy1) {
        int w = box[2] - box[0], h = box[3] - box[1];
        return new int[] { box[0] + (int) (fx0 * w), box[1] + (int) (fy0 * h),
                box[0] + (int) Math.ceil(fx1 * w), box[1] + (int) Math.ceil(fy1 * h) };
    }

    /** The box of half-side r around the point, clipped to the image. */
    int[] around(Point p, int r) {
        return clip(p.x - r, p.y - r, p.x + r + 1, p.y + r + 1);
    }

    int[] clip(int x0, int y0, int x1, int y1) {
        return new int[] { Math.max(0, x0), Math.max(0, y0), Math.min(image.width, x1), Math.min(image.height, y1) };
    }

    /** A quarter of the IOD of the landmark argument, at least one pixel. */
    int quarterIod() {
        Point a = marks.get(0), b = marks.get(1);
        return Math.max(1, (int) Math.round(Math.hypot(b.x - a.x, b.y - a.y) / 4));
    }

    /** Mean of the value over the box's pixels, less those inside skip (may be null); 0 for none. */
    double mean(int[] area, int[] skip, PixelValue value) {
        double sum = 0;
        int n = 0;
        for (int y = area[1]; y < area[3]; y++) {
            for (int x = area[0]; x < area[2]; x++) {
                if (skip == null || x < skip[0] || x >= skip[2] || y < skip[1] || y >= skip[3]) {
                    sum += value.at(x, y);
                    n++;
                }
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    double mean(int[] area, PixelValue value) {
        return mean(area, null, value);
    }

    /** Standard deviation of the value over the box's pixels, less those inside skip. */
    double spread(int[] area, int[] skip, PixelValue value) {
        double m = mean(area, skip, value);
        return Math.sqrt(Math.max(0, mean(area, skip, (x, y) -> value.at(x, y) * value.at(x, y)) - m * m));
    }

    /** Contrast: the grey spread, 64 grey levels and more giving 1000. */
    int contrast(int[] area) {
        return clamp(spread(area, null, image::grey) * 1000 / 64);
    }

    /** Darkness: the mean grey inverted, 1000 for black. */
    int darkness(int[] area) {
        return clamp(1000 - mean(area, image::grey) * 1000 / 255);
    }

    /** Mean absolute grey difference with the right and lower neighbours (clipped to the image). */
    double gradient(int x, int y) {
        int g = image.grey(x, y);
        return (Math.abs(image.grey(Math.min(x + 1, image.width - 1), y) - g)
                + Math.abs(image.grey(x, Math.min(y + 1, image.height - 1)) - g)) / 2.0;
    }

    /** Mean gradient over the box, mapped into [0; 1000]: 10 grey levels give 500. */
    int texture(int[] area, int[] skip) {
        double t = mean(area, skip, this::gradient);
        return clamp(1000 * t / (t + 10));
    }

    /** Skin-like colour: red above green above blue. */
    boolean skin(int x, int y) {
        return image.red(x, y) > image.green(x, y) && image.green(x, y) > image.blue(x, y);
    }

    /**
     * The darkest tenth: the tenth of the box's pixels that are darkest, counted, and darker than
     * half way between the box's darkest and median grey. Pixels of the grey at the cut-off are
     * left out, unless it is the darkest grey (then all of them are in): on drawn faces the cut
     * falls among uniform skin pixels, and taking any of them would pull the points off the dark
     * features. None when the box is flat.
     */
    List<Point> dark(int[] area) {
        int[] greys = new int[Math.max(0, area[2] - area[0]) * Math.max(0, area[3] - area[1])];
        for (int y = area[1], i = 0; y < area[3]; y++) {
            for (int x = area[0]; x < area[2]; x++) greys[i++] = image.grey(x, y);
        }
        Arrays.sort(greys);
        List<Point> points = new ArrayList<>();
        if (greys.length == 0 || greys[0] == greys[greys.length - 1]) return points;
        // Also below half way between the darkest and the median grey (rounded up, so that "below"
        // stays exact): on textured skin or a JPEG the tenth's cut falls among skin greys.
        int cut = Math.min(greys[Math.max(0, greys.length / 10 - 1)],
                (greys[0] + greys[greys.length / 2] + 1) / 2);
        for (int y = area[1]; y < area[3]; y++) {
            for (int x = area[0]; x < area[2]; x++) {
                int g = image.grey(x, y);
                if (g < cut || g == cut && cut == greys[0]) points.add(new Point(x, y));
            }
        }
        return points;
    }

    /** Centroid of the points; the box's centre when there are none. */
    static Point centroid(List<Point> points, int[] area) {
        if (points.isEmpty()) return new Point((area[0] + area[2]) / 2, (area[1] + area[3]) / 2);
        double x = 0, y = 0;
        for (Point p : points) {
            x += p.x;
            y += p.y;
        }
        return new Point((int) Math.round(x / points.size()), (int) Math.round(y / points.size()));
    }

    /** Height (vertical) or width of the points' box, in pixels; 0 for none. */
    static int extent(List<Point> points, boolean vertical) {
        int min = Integer.MAX_VALUE, max = -1;
        for (Point p : points) {
            min = Math.min(min, vertical ? p.y : p.x);
            max = Math.max(max, vertical ? p.y : p.x);
        }
        return points.isEmpty() ? 0 : max - min + 1;
    }

    /** Mouth open: the dark height in the mouth band over a fifth of the region's height. */
    int mouthOpen() {
        return clamp(extent(dark(part(0.2, 0.65, 0.8, 0.95)), true) * 1000.0 / (0.2 * (box[3] - box[1])));
    }

    /** Smile: the dark width in the mouth band over 0.7 of the region's width. */
    int smile() {
        return clamp(extent(dark(part(0.2, 0.65, 0.8, 0.95)), false) * 1000.0 / (0.7 * (box[2] - box[0])));
    }

    static int clamp(double value) {
        return (int) Math.round(Math.max(0, Math.min(1000, value)));
    }
}
