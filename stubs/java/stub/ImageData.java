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
        return (299 * red(x, y) + 587 * green(x, y) + 114 * blue(x, y) + 500) / 1000;
    }

    /** Value of a GRAYSCALE_16BITS pixel, stored little-endian. */
    public int value16(int x, int y) {
        return at(x, y, 0) | (at(x, y, 1) << 8);
    }
}
