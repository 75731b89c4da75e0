// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.Image on the image holder ImageData. Decoding and encoding use the JDK's ImageIO.
package stub;

import eu.id3.face.PixelFormat;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.imageio.ImageIO;

public final class Image {
    private static final Codes CODES = Codes.IMAGE;
    private static final int INVALID_PIXEL_FORMAT = eu.id3.face.ImageError.INVALID_PIXEL_FORMAT.getValue();

    private Image() {}

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, new ImageData());
    }

    public static int nDispose(long[] pHandle) {
        return Handles.dispose(pHandle, ImageData.class, CODES);
    }

    public static int nCopyTo(long handle, long mCopy) {
        return Handles.copyTo(handle, mCopy, ImageData.class, CODES);
    }

    public static int nGetWidth(long handle, int[] pMWidth) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        pMWidth[0] = image.width;
        return 0;
    }

    public static int nGetHeight(long handle, int[] pMHeight) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        pMHeight[0] = image.height;
        return 0;
    }

    public static int nGetPixelFormat(long handle, int[] pMPixelFormat) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        pMPixelFormat[0] = image.format;
        return 0;
    }

    public static int nFromBuffer(long handle, byte[] data, int pixelFormat) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        if (data == null || data.length == 0) return CODES.invalidParameter;
        return decode(image, data, pixelFormat);
    }

    public static int nFromFile(long handle, String filepath, int pixelFormat) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(filepath));
        } catch (IOException | RuntimeException e) {
            return CODES.invalidParameter;
        }
        return decode(image, data, pixelFormat);
    }

    /** Decodes BMP, JPEG, PNG or TIFF bytes into the holder, converted to the pixel format. */
    static int decode(ImageData image, byte[] data, int pixelFormat) {
        BufferedImage decoded;
        try {
            decoded = ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            decoded = null;
        }
        if (decoded == null) return CODES.invalidParameter;
        return fromBuffered(image, decoded, pixelFormat);
    }

    /** Converts a decoded picture into the holder; a format that is not stored is refused. */
    static int fromBuffered(ImageData image, BufferedImage picture, int pixelFormat) {
        int depth = ImageData.depth(pixelFormat);
        if (depth == 0) return INVALID_PIXEL_FORMAT;
        ImageData result = new ImageData(picture.getWidth(), picture.getHeight(), pixelFormat);
        boolean sixteen = picture.getRaster().getSampleModel().getSampleSize(0) == 16;
        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) {
                int argb = picture.getRGB(x, y);
                int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
                int grey = (299 * r + 587 * g + 114 * b + 500) / 1000;
                int o = (y * result.width + x) * depth;
                byte[] d = result.data;
                if (pixelFormat == PixelFormat.GRAYSCALE_8BITS.getValue()) {
                    d[o] = (byte) grey;
                } else if (pixelFormat == PixelFormat.GRAYSCALE_16BITS.getValue()) {
                    // A 16-bit grey source keeps its values; an 8-bit one is widened.
                    int v = sixteen && picture.getRaster().getNumBands() == 1
                            ? picture.getRaster().getSample(x, y, 0) : grey * 257;
                    d[o] = (byte) v;
                    d[o + 1] = (byte) (v >> 8);
                } else if (pixelFormat == PixelFormat.GRAYSCALE_FLOAT.getValue()) {
                    int bits = Float.floatToIntBits(grey / 255f);
                    for (int i = 0; i < 4; i++) d[o + i] = (byte) (bits >> (8 * i));
                } else if (pixelFormat == PixelFormat.RGB_24BITS.getValue()) {
                    d[o] = (byte) r;
                    d[o + 1] = (byte) g;
                    d[o + 2] = (byte) b;
                } else {
                    d[o] = (byte) b;
                    d[o + 1] = (byte) g;
                    d[o + 2] = (byte) r;
                    if (depth == 4) d[o + 3] = (byte) (argb >>> 24);
                }
            }
        }
        image.assign(result);
        return 0;
    }
}
