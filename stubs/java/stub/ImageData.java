// Part of the stand-in for the native face library: the image holder. Keeps an image as width,
// height, pixel format, stride (width x pixel depth) and a byte array, and gives the detector,
// encoder, analyser and PAD stand-ins its grey and colour values.
package stub;

import eu.id3.face.PixelFormat;

public final class ImageData implements Value<ImageData> {
    public int width;
    public int height;
    public int format = PixelFormat.UNDEFINED.getValue();
    public byte[] data = new byte[0];

    public ImageData() {}

    public ImageData(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.data = new byte[width * height * depth(format)];
    }

    @Override
    public void assign(ImageData source) {
        width = source.width;
        height = source.height;
        format = source.format;
        data = source.data.clone();
    }

    public ImageData copy() {
        ImageData copy = new ImageData();
        copy.assign(this);
        return copy;
    }

    /** Bytes per pixel of a stored format; 0 for a format that is not stored (YUV, undefined). */
    public static int depth(int format) {
        if (format == PixelFormat.GRAYSCALE_8BITS.getValue()) return 1;
        if (format == PixelFormat.GRAYSCALE_16BITS.getValue()) return 2;
        if (format == PixelFormat.GRAYSCALE_FLOAT.getValue()) return 4;
        if (format == PixelFormat.BGR_24BITS.getValue() || format == PixelFormat.RGB_24BITS.getValue()) return 3;
        if (format == PixelFormat.BGRA.getValue()) return 4;
        return 0;
    }

    public int depth() {
        return depth(format);
    }

    public int stride() {
        return width * depth();
    }

    /** Analysis reads 8-bit colour or grey images only. */
    public boolean is8Bits() {
        return format == PixelFormat.GRAYSCALE_8BITS.getValue() || format == PixelFormat.BGR_24BITS.getValue()
                || format == PixelFormat.RGB_24BITS.getValue() || format == PixelFormat.BGRA.getValue();
    }

    private int at(int x, int y, int channel) {
        return data[y * stride() + x * depth() + channel] & 0xff;
    }

    /** Red of an 8-bit pixel (grey images give their grey). */
    public int red(int x, int y) {
        if (format == PixelFormat.GRAYSCALE_8BITS.getValue()) return at(x, y, 0);
        return at(x, y, format == PixelFormat.RGB_24BITS.getValue() ? 0 : 2);
    }

    public int green(int x, int y) {
        return at(x, y, format == PixelFormat.GRAYSCALE_8BITS.getValue() ? 0 : 1);
    }

    public int blue(int x, int y) {
        if (format == PixelFormat.GRAYSCALE_8BITS.getValue()) return at(x, y, 0);
        return at(x, y, format == PixelFormat.RGB_24BITS.getValue() ? 2 : 0);
    }

    /** Grey of an 8-bit pixel, by the usual luma weights. */
    public int grey(int x, int y) {
        if (format == PixelFormat.GRAYSCALE_8BITS.getValue()) return at(x, y, 0);
        return luma(red(x, y), green(x, y), blue(x, y));
    }

    /** Value of a GRAYSCALE_16BITS pixel, stored little-endian. */
    public int value16(int x, int y) {
        return at(x, y, 0) | (at(x, y, 1) << 8);
    }

    /** Grey of 8-bit red, green and blue, by the usual luma weights. */
    public static int luma(int r, int g, int b) {
        return (299 * r + 587 * g + 114 * b + 500) / 1000;
    }

    /**
     * Any stored pixel as px = { red, green, blue, alpha, 16-bit grey }, the one form that format
     * conversions go through: 8-bit values are widened by 257, 16-bit and float greys narrowed.
     */
    public void sample(int x, int y, int[] px) {
        int o = y * stride() + x * depth();
        if (format == PixelFormat.GRAYSCALE_16BITS.getValue() || format == PixelFormat.GRAYSCALE_FLOAT.getValue()) {
            int v = value16(x, y);
            if (format == PixelFormat.GRAYSCALE_FLOAT.getValue()) {
                int bits = 0;
                for (int i = 0; i < 4; i++) bits |= (data[o + i] & 0xff) << (8 * i);
                v = Math.round(65535 * Math.min(1, Math.max(0, Float.intBitsToFloat(bits))));
            }
            px[0] = px[1] = px[2] = (v + 128) / 257;
            px[4] = v;
        } else {
            px[0] = red(x, y);
            px[1] = green(x, y);
            px[2] = blue(x, y);
            px[4] = grey(x, y) * 257;
        }
        px[3] = format == PixelFormat.BGRA.getValue() ? data[o + 3] & 0xff : 255;
    }

    /** Writes px (as sample gives it) into the pixel, converted to this image's format. */
    public void put(int x, int y, int[] px) {
        int o = y * stride() + x * depth();
        if (format == PixelFormat.GRAYSCALE_8BITS.getValue()) {
            data[o] = (byte) ((px[4] + 128) / 257);
        } else if (format == PixelFormat.GRAYSCALE_16BITS.getValue()) {
            data[o] = (byte) px[4];
            data[o + 1] = (byte) (px[4] >> 8);
        } else if (format == PixelFormat.GRAYSCALE_FLOAT.getValue()) {
            int bits = Float.floatToIntBits(px[4] / 65535f);
            for (int i = 0; i < 4; i++) data[o + i] = (byte) (bits >> (8 * i));
        } else {
            boolean rgb = format == PixelFormat.RGB_24BITS.getValue();
            data[o] = (byte) px[rgb ? 0 : 2];
            data[o + 1] = (byte) px[1];
            data[o + 2] = (byte) px[rgb ? 2 : 0];
            if (depth() == 4) data[o + 3] = (byte) px[3];
        }
    }
}
