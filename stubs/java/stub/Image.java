// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.Image on the image holder ImageData. Decoding and encoding use the JDK's ImageIO;
// format conversions go through ImageData.sample/put, geometry through remap on pixel runs.
package stub;

import eu.id3.face.ImageFormat;
import eu.id3.face.PixelFormat;
import eu.id3.face.Rectangle;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.function.ToIntFunction;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class Image {
    private static final Codes CODES = Codes.IMAGE;
    private static final int INVALID_PIXEL_FORMAT = eu.id3.face.ImageError.INVALID_PIXEL_FORMAT.getValue();
    private static final Map<String, ImageFormat> EXTENSIONS = Map.of("bmp", ImageFormat.BMP,
            "jpg", ImageFormat.JPEG, "jpeg", ImageFormat.JPEG, "png", ImageFormat.PNG, "tif", ImageFormat.TIFF,
            "tiff", ImageFormat.TIFF, "raw", ImageFormat.RAW, "jp2", ImageFormat.JPEG_2000, "webp", ImageFormat.WEBP);

    private Image() {}

    /** Reads one pixel of a source as px = { red, green, blue, alpha, 16-bit grey }. */
    interface Source {
        void read(int x, int y, int[] px);
    }

    /** One plane of a YUV source: the byte of (x, y) at offset + (y >> ys) x row + (x >> xs) x step. */
    record Plane(byte[] bytes, int offset, int row, int step, int xs, int ys) {
        int at(int x, int y) {
            return bytes[offset + (y >> ys) * row + (x >> xs) * step] & 0xff;
        }
    }

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, new ImageData());
    }

    public static int nDispose(long[] pHandle) {
        return Handles.dispose(pHandle, ImageData.class, CODES);
    }

    public static int nCopyTo(long handle, long mCopy) {
        return Handles.copyTo(handle, mCopy, ImageData.class, CODES);
    }

    public static int nGetData(long handle, byte[] mData, int[] pMDataSize) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        return CODES.fill(image.data, mData, pMDataSize);
    }

    /** The getters: one value of the image into slot 0. */
    private static int read(long handle, int[] slot, ToIntFunction<ImageData> value) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        slot[0] = value.applyAsInt(image);
        return 0;
    }

    public static int nGetWidth(long handle, int[] pMWidth) {
        return read(handle, pMWidth, image -> image.width);
    }

    public static int nGetHeight(long handle, int[] pMHeight) {
        return read(handle, pMHeight, image -> image.height);
    }

    public static int nGetPixelFormat(long handle, int[] pMPixelFormat) {
        return read(handle, pMPixelFormat, image -> image.format);
    }

    public static int nGetPixelDepth(long handle, int[] pMPixelDepth) {
        return read(handle, pMPixelDepth, ImageData::depth);
    }

    public static int nGetStride(long handle, int[] pMStride) {
        return read(handle, pMStride, ImageData::stride);
    }

    /** 0 for an image holding pixels; an unknown handle, or an image never loaded, is refused. */
    private static int check(ImageData image) {
        return image == null ? CODES.invalidHandle : image.depth() == 0 ? INVALID_PIXEL_FORMAT : 0;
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

    /**
     * Converts a decoded picture into the holder; a format that is not stored is refused. A grey
     * picture gives its samples as they are (16-bit ones keep their values), others their sRGB colours.
     */
    static int fromBuffered(ImageData image, BufferedImage picture, int pixelFormat) {
        WritableRaster raster = picture.getRaster();
        boolean grey = raster.getNumBands() == 1
                && picture.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY;
        boolean sixteen = raster.getSampleModel().getSampleSize(0) == 16;
        return build(image, picture.getWidth(), picture.getHeight(), pixelFormat, (x, y, px) -> {
            if (grey) {
                int v = raster.getSample(x, y, 0);
                px[0] = px[1] = px[2] = sixteen ? (v + 128) / 257 : v;
                px[3] = 255;
                px[4] = sixteen ? v : v * 257;
            } else {
                int argb = picture.getRGB(x, y);
                px[0] = (argb >> 16) & 0xff;
                px[1] = (argb >> 8) & 0xff;
                px[2] = argb & 0xff;
                px[3] = argb >>> 24;
                px[4] = ImageData.luma(px[0], px[1], px[2]) * 257;
            }
        });
    }

    /** Fills the holder with a new width x height image of the format, read pixel by pixel. */
    private static int build(ImageData image, int width, int height, int pixelFormat, Source source) {
        if (ImageData.depth(pixelFormat) == 0) return INVALID_PIXEL_FORMAT;
        ImageData result = new ImageData(width, height, pixelFormat);
        int[] px = new int[5];
        try {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    source.read(x, y, px);
                    result.put(x, y, px);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return CODES.invalidParameter; // the source is shorter than its sizes say
        }
        image.assign(result);
        return 0;
    }

    /** YUV to colour, full-range BT.601; the grey is Y itself. */
    private static int fromYuv(ImageData image, int width, int height, int pixelFormat, Plane y, Plane u,
                               Plane v) {
        return build(image, width, height, pixelFormat, (px, py, out) -> {
            int l = y.at(px, py), cb = u.at(px, py) - 128, cr = v.at(px, py) - 128;
            out[0] = clamp(Math.round(l + 1.402f * cr));
            out[1] = clamp(Math.round(l - 0.344f * cb - 0.714f * cr));
            out[2] = clamp(Math.round(l + 1.772f * cb));
            out[3] = 255;
            out[4] = l * 257;
        });
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /**
     * Rows of stride bytes in a stored format, or YUV: NV12 (Y plane, then interleaved U/V rows at
     * half height), I420 (Y, U, V planes, chroma at half size and half stride) or YUY2 (Y0 U Y1 V).
     */
    public static int nFromRawBuffer(long handle, byte[] pixels, int width, int height, int stride,
                                     int srcPixelFormat, int dstPixelFormat) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        int depth = ImageData.depth(srcPixelFormat);
        boolean yuy2 = srcPixelFormat == PixelFormat.YUY2.getValue();
        if (pixels == null || width <= 0 || height <= 0 || stride < width * (depth > 0 ? depth : yuy2 ? 2 : 1)) {
            return CODES.invalidParameter;
        }
        if (depth > 0) {
            ImageData source = new ImageData(width, height, srcPixelFormat);
            try {
                for (int y = 0; y < height; y++) {
                    System.arraycopy(pixels, y * stride, source.data, y * source.stride(), source.stride());
                }
            } catch (IndexOutOfBoundsException e) {
                return CODES.invalidParameter;
            }
            if (dstPixelFormat == srcPixelFormat) {
                // Already in its own format: the bytes stay as they are, where converting would
                // clamp and round floats.
                image.assign(source);
                return 0;
            }
            return build(image, width, height, dstPixelFormat, source::sample);
        }
        int chroma = stride * height, half = (stride + 1) / 2;
        Plane luma = new Plane(pixels, 0, stride, yuy2 ? 2 : 1, 0, 0);
        if (srcPixelFormat == PixelFormat.NV12.getValue()) {
            return fromYuv(image, width, height, dstPixelFormat, luma, new Plane(pixels, chroma, stride, 2, 1, 1),
                    new Plane(pixels, chroma + 1, stride, 2, 1, 1));
        }
        if (srcPixelFormat == PixelFormat.I420.getValue()) {
            return fromYuv(image, width, height, dstPixelFormat, luma, new Plane(pixels, chroma, half, 1, 1, 1),
                    new Plane(pixels, chroma + half * ((height + 1) / 2), half, 1, 1, 1));
        }
        if (yuy2) {
            return fromYuv(image, width, height, dstPixelFormat, luma, new Plane(pixels, 1, stride, 4, 1, 0),
                    new Plane(pixels, 3, stride, 4, 1, 0));
        }
        return INVALID_PIXEL_FORMAT;
    }

    /** Android's YUV_420_888 layout: Y rows of yWidth bytes; U and V at half size, with their strides. */
    public static int nFromYuvPlanes(long handle, byte[] yPlane, byte[] uPlane, byte[] vPlane, int yWidth,
                                     int yHeight, int uvPixelStride, int uvRowStride, int dstPixelFormat) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        if (yPlane == null || uPlane == null || vPlane == null || yWidth <= 0 || yHeight <= 0 || uvPixelStride <= 0
                || uvRowStride <= 0) {
            return CODES.invalidParameter;
        }
        return fromYuv(image, yWidth, yHeight, dstPixelFormat, new Plane(yPlane, 0, yWidth, 1, 0, 0),
                new Plane(uPlane, 0, uvRowStride, uvPixelStride, 1, 1),
                new Plane(vPlane, 0, uvRowStride, uvPixelStride, 1, 1));
    }

    public static int nReallocate(long handle, int width, int height, int pixelFormat) {
        ImageData image = Handles.get(handle, ImageData.class);
        if (image == null) return CODES.invalidHandle;
        if (width <= 0 || height <= 0) return CODES.invalidParameter;
        if (ImageData.depth(pixelFormat) == 0) return INVALID_PIXEL_FORMAT;
        image.assign(new ImageData(width, height, pixelFormat));
        return 0;
    }

    /**
     * Geometry, written once for every format: target becomes the width x height image whose pixel
     * (x, y) is the run of depth bytes of source pixel number index(x, y) (row-major).
     */
    private static void remap(ImageData source, ImageData target, int width, int height, IntBinaryOperator index) {
        int depth = source.depth();
        byte[] data = new byte[width * height * depth];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                System.arraycopy(source.data, index.applyAsInt(x, y) * depth, data, (y * width + x) * depth, depth);
            }
        }
        target.format = source.format;
        target.width = width;
        target.height = height;
        target.data = data;
    }

    /** Nearest neighbour: pixel (x, y) takes the source pixel (x W / w, y H / h). */
    private static void resize(ImageData image, int width, int height) {
        int w = image.width, h = image.height;
        remap(image, image, width, height, (x, y) -> (int) ((long) y * h / height) * w + (int) ((long) x * w / width));
    }

    public static int nResize(long handle, int width, int height) {
        ImageData image = Handles.get(handle, ImageData.class);
        int err = check(image);
        if (err != 0) return err;
        if (width <= 0 || height <= 0) return CODES.invalidParameter;
        resize(image, width, height);
        return 0;
    }

    /** Shrinks so that neither side exceeds maxSize, keeping the aspect; the ratio is 1 when nothing changes. */
    public static int nDownscale(long handle, int maxSize, float[] pMScaleRatio) {
        ImageData image = Handles.get(handle, ImageData.class);
        int err = check(image);
        if (err != 0) return err;
        if (maxSize <= 0) return CODES.invalidParameter;
        float ratio = Math.min(1f, (float) maxSize / Math.max(image.width, image.height));
        if (ratio < 1) {
            resize(image, Math.max(1, Math.round(image.width * ratio)), Math.max(1, Math.round(image.height * ratio)));
        }
        pMScaleRatio[0] = ratio;
        return 0;
    }

    /** Crops the box of the rectangle's corners, clipped to the image, into the target image. */
    public static int nExtractRoi(long handle, Rectangle bounds, long mImageRoi) {
        ImageData image = Handles.get(handle, ImageData.class);
        ImageData roi = Handles.get(mImageRoi, ImageData.class);
        int err = check(image);
        if (err != 0 || roi == null) return err != 0 ? err : CODES.invalidHandle;
        if (bounds == null) return CODES.invalidParameter;
        FaceData box = new FaceData();
        box.setBounds(bounds);
        int[] r = box.region(image.width, image.height);
        if (r == null) return CODES.invalidParameter;
        int w = image.width;
        remap(image, roi, r[2] - r[0], r[3] - r[1], (x, y) -> (y + r[1]) * w + x + r[0]);
        return 0;
    }

    public static int nFlip(long handle, boolean flipHorizontally, boolean flipVertically) {
        ImageData image = Handles.get(handle, ImageData.class);
        int err = check(image);
        if (err != 0) return err;
        int w = image.width, h = image.height;
        remap(image, image, w, h, (x, y) -> (flipVertically ? h - 1 - y : y) * w + (flipHorizontally ? w - 1 - x : x));
        return 0;
    }

    public static int nTranspose(long handle) {
        ImageData image = Handles.get(handle, ImageData.class);
        int err = check(image);
        if (err != 0) return err;
        int w = image.width;
        remap(image, image, image.height, w, (x, y) -> x * w + y);
        return 0;
    }

    /**
     * Multiples of 90 degrees, positive clockwise as seen on screen; each quarter turn moves the
     * pixel (x, y) to (H - 1 - y, x).
     */
    public static int nRotate(long handle, int angle) {
        ImageData image = Handles.get(handle, ImageData.class);
        int err = check(image);
        if (err != 0) return err;
        if (angle % 90 != 0) return CODES.invalidParameter;
        for (int turn = Math.floorMod(angle / 90, 4); turn > 0; turn--) {
            int w = image.width, h = image.height;
            remap(image, image, h, w, (x, y) -> (h - 1 - x) * w + y);
        }
        return 0;
    }

    /**
     * Per 8-bit channel (alpha kept): v' = (v - 128) (100 + contrast) / 100 + 128 + brightness, then
     * 255 (v' / 255)^(1 / gamma). Contrast is in percent, 0 leaves the image unchanged.
     */
    public static int nCorrectGamma(long handle, int contrast, int brightness, float gamma) {
        ImageData image = Handles.get(handle, ImageData.class);
        int err = check(image);
        if (err != 0) return err;
        if (!image.is8Bits()) return INVALID_PIXEL_FORMAT;
        if (!(gamma > 0)) return CODES.invalidParameter;
        byte[] table = new byte[256];
        for (int v = 0; v < 256; v++) {
            int c = clamp((v - 128) * (100 + contrast) / 100 + 128 + brightness);
            table[v] = (byte) Math.round(255 * Math.pow(c / 255.0, 1 / gamma));
        }
        int depth = image.depth();
        for (int i = 0; i < image.data.length; i++) {
            if (depth < 4 || i % 4 != 3) image.data[i] = table[image.data[i] & 0xff];
        }
        return 0;
    }

    /**
     * Encodes into encoded[0]: RAW is the stored pixel bytes; BMP, JPEG, PNG and TIFF go through
     * ImageIO (PNG and TIFF keep 16-bit grey and alpha, BMP and JPEG get 8-bit grey or colour). A
     * JPEG compression level in [0; 100] sets the quality to 1 - level / 100: higher, smaller file.
     */
    static int encode(ImageData image, int imageFormat, float compressionLevel, byte[][] encoded) {
        int err = check(image);
        if (err != 0) return err;
        if (imageFormat == ImageFormat.RAW.getValue()) {
            encoded[0] = image.data.clone();
            return 0;
        }
        boolean jpeg = imageFormat == ImageFormat.JPEG.getValue();
        boolean rich = imageFormat == ImageFormat.PNG.getValue() || imageFormat == ImageFormat.TIFF.getValue();
        String name = jpeg ? "jpeg" : rich ? (imageFormat == ImageFormat.PNG.getValue() ? "png" : "tiff")
                : imageFormat == ImageFormat.BMP.getValue() ? "bmp" : null;
        if (name == null) return CODES.invalidParameter; // JPEG_2000, WEBP: no codec here
        boolean grey = image.format == PixelFormat.GRAYSCALE_8BITS.getValue()
                || image.format == PixelFormat.GRAYSCALE_16BITS.getValue()
                || image.format == PixelFormat.GRAYSCALE_FLOAT.getValue();
        boolean deep = rich && image.format != PixelFormat.GRAYSCALE_8BITS.getValue();
        BufferedImage picture = new BufferedImage(image.width, image.height, grey
                ? (deep ? BufferedImage.TYPE_USHORT_GRAY : BufferedImage.TYPE_BYTE_GRAY)
                : (deep && image.depth() == 4 ? BufferedImage.TYPE_4BYTE_ABGR : BufferedImage.TYPE_3BYTE_BGR));
        int[] px = new int[5];
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                image.sample(x, y, px);
                if (grey) {
                    picture.getRaster().setSample(x, y, 0, deep ? px[4] : (px[4] + 128) / 257);
                } else {
                    picture.setRGB(x, y, px[3] << 24 | px[0] << 16 | px[1] << 8 | px[2]);
                }
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName(name).next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (jpeg) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(Math.max(0.01f, Math.min(1f, 1 - compressionLevel / 100)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(picture, null, null), param);
        } catch (IOException e) {
            return CODES.invalidParameter;
        } finally {
            writer.dispose();
        }
        encoded[0] = out.toByteArray();
        return 0;
    }

    public static int nToBuffer(long handle, int imageFormat, float compressionLevel, byte[] buffer,
                                int[] pMBufferSize) {
        byte[][] encoded = new byte[1][];
        int err = encode(Handles.get(handle, ImageData.class), imageFormat, compressionLevel, encoded);
        return err != 0 ? err : CODES.fill(encoded[0], buffer, pMBufferSize);
    }

    public static int nToBufferObject(long handle, int imageFormat, float compressionLevel, long imageBuffer) {
        ImageBuffer target = Handles.get(imageBuffer, ImageBuffer.class);
        if (target == null) return CODES.invalidHandle;
        byte[][] encoded = new byte[1][];
        int err = encode(Handles.get(handle, ImageData.class), imageFormat, compressionLevel, encoded);
        if (err == 0) target.data = encoded[0];
        return err;
    }

    /** The format comes from the file's extension (bmp, jpg/jpeg, png, tif/tiff, raw; jp2, webp refused). */
    public static int nSave(long handle, String filepath, float compressionLevel) {
        if (filepath == null) return CODES.invalidParameter;
        ImageFormat format = EXTENSIONS.get(filepath.substring(filepath.lastIndexOf('.') + 1).toLowerCase());
        if (format == null) return CODES.invalidParameter;
        byte[][] encoded = new byte[1][];
        int err = encode(Handles.get(handle, ImageData.class), format.getValue(), compressionLevel, encoded);
        if (err != 0) return err;
        try {
            Files.write(Paths.get(filepath), encoded[0]);
        } catch (IOException | RuntimeException e) {
            return CODES.invalidParameter;
        }
        return 0;
    }
}
