/*
 * Checks the Image type end to end: decoding from files and encoded buffers, importing raw and YUV
 * pixels with conversion, in-place transforms, encoding to each file format, and the error codes
 * for bad input. Expected bytes are worked out by hand from tiny grey or BGR pictures, so each
 * assertion pins the exact memory layout: rows top to bottom, pixels left to right, channels in
 * the order the pixel format names.
 */
package eu.id3.face;

import static eu.id3.face.ImageFormat.BMP;
import static eu.id3.face.ImageFormat.JPEG;
import static eu.id3.face.ImageFormat.PNG;
import static eu.id3.face.ImageFormat.TIFF;
import static eu.id3.face.PixelFormat.BGR_24BITS;
import static eu.id3.face.PixelFormat.GRAYSCALE_8BITS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class ImageTest {
    private static final int INVALID = ImageError.INVALID_PARAMETER.getValue();

    private static int code(Executable call) {
        return assertThrows(FaceException.class, call).getErrorCode();
    }

    private static Image grey(int width, int height, int... pixels) {
        // An 8-bit grey pixel is one byte, so the stride equals the width; source and target
        // formats match, so the bytes are taken as given.
        return Image.fromRawBuffer(bytes(pixels), width, height, width, GRAYSCALE_8BITS, GRAYSCALE_8BITS);
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    @Test
    void loadsFromFileAndEncodedBuffer(@TempDir Path dir) throws Exception {
        BufferedImage picture = Fixture.canvas(8, 6);
        // setRGB takes 0xRRGGBB, so red is 0x10, green 0x20 and blue 0x30; BGR storage puts blue
        // first, giving 0x30, 0x20, 0x10 below.
        picture.setRGB(0, 0, 0x102030);
        Path file = Files.write(dir.resolve("in.png"), Fixture.png(picture));
        Image image = Image.fromFile(file.toString(), BGR_24BITS);
        assertEquals(8, image.getWidth());
        assertEquals(6, image.getHeight());
        assertEquals(BGR_24BITS, image.getPixelFormat());
        assertEquals(3, image.getPixelDepth());
        // 8 pixels of 3 bytes give a stride of 24, so rows carry no padding.
        assertEquals(24, image.getStride());
        assertArrayEquals(bytes(0x30, 0x20, 0x10), Arrays.copyOf(image.getData(), 3));
        // The value matches the BT.601 weighting: 0.299 × 16 + 0.587 × 32 + 0.114 × 48 = 29.04,
        // stored as 29.
        assertEquals(29, Image.fromBuffer(Fixture.png(picture), GRAYSCALE_8BITS).getData()[0]); // luma
    }

    @Test
    void loadsRawPixelsAndYuv() {
        // Rows of 7 bytes hold two RGB pixels and one byte of padding.
        Image rgb = Image.fromRawBuffer(bytes(1, 2, 3, 4, 5, 6, 0, 7, 8, 9, 10, 11, 12, 0), 2, 2, 7,
                PixelFormat.RGB_24BITS, BGR_24BITS);
        // RGB to BGR swaps each pixel's first and third byte, and the padding byte ending each row
        // is dropped, so 14 bytes in become 12 out.
        assertArrayEquals(bytes(3, 2, 1, 6, 5, 4, 9, 8, 7, 12, 11, 10), rgb.getData());
        // Into its own format a raw buffer is kept as it is, floats outside [0; 1] included.
        byte[] floats = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putFloat(0.5f).putFloat(0.123456f).putFloat(2f).putFloat(-1f).array();
        assertArrayEquals(floats, Image.fromRawBuffer(floats, 4, 1, 16, PixelFormat.GRAYSCALE_FLOAT,
                PixelFormat.GRAYSCALE_FLOAT).getData());

        // One 4 x 2 picture in every YUV layout: U = 90, 160 and V = 200, 60 per pair of columns.
        byte[] y = bytes(10, 60, 110, 160, 200, 150, 100, 50);
        // NV12 follows the 8 Y bytes with one interleaved chroma row of U, V per 2 x 2 block, and
        // I420 with the U plane then the V plane; both take 8 + 2 + 2 = 12 bytes.
        byte[] nv12 = Arrays.copyOf(y, 12), i420 = Arrays.copyOf(y, 12);
        System.arraycopy(bytes(90, 200, 160, 60), 0, nv12, 8, 4);
        System.arraycopy(bytes(90, 160, 200, 60), 0, i420, 8, 4);
        // YUY2 packs each pair of pixels as Y0, U, Y1, V, so a 4-pixel row takes 8 bytes, hence
        // the stride of 8 below; its chroma is per row, so both rows repeat the same U and V.
        byte[] yuy2 = bytes(10, 90, 60, 200, 110, 160, 160, 60, 200, 90, 150, 200, 100, 160, 50, 60);
        byte[] expected = Image.fromRawBuffer(nv12, 4, 2, 4, PixelFormat.NV12, BGR_24BITS).getData();
        assertArrayEquals(bytes(0, 0, 111), Arrays.copyOf(expected, 3)); // Y 10 turned red by V 200
        assertArrayEquals(expected, Image.fromRawBuffer(i420, 4, 2, 4, PixelFormat.I420, BGR_24BITS).getData());
        assertArrayEquals(expected, Image.fromRawBuffer(yuy2, 4, 2, 8, PixelFormat.YUY2, BGR_24BITS).getData());
        // The chroma planes are read with a step of two bytes, so the 0 between the two U samples
        // and between the two V samples is skipped and the samples equal those of the other
        // layouts.
        assertArrayEquals(expected, Image.fromYuvPlanes(y, bytes(90, 0, 160), bytes(200, 0, 60), 4, 2, 2, 4,
                BGR_24BITS).getData());
    }

    @Test
    void changesImages() {
        // The rows are 0 1 2 3 and 4 5 6 7; flip(true, false) mirrors each row left to right, and
        // the clone keeps the old bytes.
        Image image = grey(4, 2, 0, 1, 2, 3, 4, 5, 6, 7);
        Image copy = image.clone();
        image.flip(true, false);
        assertArrayEquals(bytes(3, 2, 1, 0, 7, 6, 5, 4), image.getData());
        assertArrayEquals(bytes(0, 1, 2, 3, 4, 5, 6, 7), copy.getData());

        Image turned = copy.clone();
        turned.rotate(90); // clockwise: the bottom-left pixel comes to the top-left
        assertEquals(2, turned.getWidth());
        // The 4 x 2 picture becomes 2 x 4, each new row reading a source column from the bottom
        // up: column 0 gives 4, 0.
        assertArrayEquals(bytes(4, 0, 5, 1, 6, 2, 7, 3), turned.getData());
        // −450 is a full turn plus 90 degrees counter-clockwise, which undoes the earlier
        // clockwise turn.
        turned.rotate(-450);
        assertArrayEquals(copy.getData(), turned.getData());
        // transpose swaps rows and columns, so the first new row is source column 0, that is 0, 4.
        turned.transpose();
        assertArrayEquals(bytes(0, 4, 1, 5, 2, 6, 3, 7), turned.getData());
        Image colour = Image.fromRawBuffer(bytes(1, 2, 3, 4, 5, 6), 2, 1, 6, BGR_24BITS, BGR_24BITS);
        colour.rotate(-90); // whole 3-byte pixels move
        assertArrayEquals(bytes(4, 5, 6, 1, 2, 3), colour.getData());

        // The corners are not in clockwise order and one x lies past the width of 4; the expected
        // bytes are columns 1 to 3 of both rows.
        Rectangle box = new Rectangle(new Point(3, 2), new Point(1, 2), new Point(1, 0), new Point(9, 0));
        assertArrayEquals(bytes(1, 2, 3, 5, 6, 7), copy.extractRoi(box).getData());

        copy.resize(8, 4);
        // Doubling 4 x 2 to 8 x 4 repeats each pixel, so the first row reads 0 0 1 1 2 2 3 3.
        assertArrayEquals(bytes(0, 0, 1, 1, 2, 2, 3, 3), Arrays.copyOf(copy.getData(), 8));
        // downscale(2) brings the longer side from 8 to 2 and returns the scale 0.25, leaving a 2
        // x 1 image of 0 and 2; a limit of 10, above the current size, changes nothing and returns
        // 1.
        assertEquals(0.25f, copy.downscale(2));
        assertArrayEquals(bytes(0, 2), copy.getData());
        assertEquals(1f, copy.downscale(10));

        Image bright = grey(2, 1, 64, 250);
        bright.correctGamma(0, 10, 1);
        // Brightness 10 adds to each sample: 64 becomes 74 and 250 becomes 260, which clamps to
        // 255.
        assertArrayEquals(bytes(74, 255), bright.getData());
        bright.correctGamma(100, 0, 2); // contrast doubles the spread round 128, then gamma 2
        // 74 becomes 128 + 2 × (74 − 128) = 20, and 255 × (20 / 255)^(1/2) ≈ 71.4 gives 71, while
        // 255 stays at the top.
        assertArrayEquals(bytes(71, 255), bright.getData());

        bright.reallocate(3, 3, PixelFormat.GRAYSCALE_16BITS);
        // 3 pixels of 2 bytes give a stride of 6 and 18 bytes in all, which reallocation leaves at
        // zero.
        assertEquals(6, bright.getStride());
        assertArrayEquals(new byte[18], bright.getData());
    }

    @Test
    void encodesSavesAndDecodesBack(@TempDir Path dir) throws Exception {
        BufferedImage picture = Fixture.canvas(40, 30);
        // Every third pixel of the 40 x 30 canvas gets a scattered colour, giving JPEG detail
        // whose encoded size depends on the level passed.
        for (int i = 0; i < 1200; i += 3) picture.setRGB(i % 40, i / 40, i * 7919 % 0xffffff); // texture for JPEG
        Image image = Fixture.image(picture);
        for (ImageFormat format : List.of(BMP, JPEG, PNG, TIFF)) {
            // 50 is passed to every format, and JPEG loses detail, so only the decoded height is
            // compared, not the pixels.
            byte[] encoded = image.toBuffer(format, 50);
            assertEquals(30, Image.fromBuffer(encoded, BGR_24BITS).getHeight());
            try (ImageBuffer buffer = new ImageBuffer()) {
                image.toBufferObject(format, 50, buffer);
                // toBufferObject must give the same bytes as toBuffer for the same format and
                // level.
                assertArrayEquals(encoded, buffer.getData());
            }
            String file = dir.resolve("out." + format.name().toLowerCase()).toString();
            // save takes no format, so it is chosen from the file extension; the .webp name below
            // is refused for that reason.
            image.save(file, 50);
            assertEquals(40, Image.fromFile(file, GRAYSCALE_8BITS).getWidth());
        }
        // The number acts as a compression level: 90 must give a smaller JPEG than 10.
        assertTrue(image.toBuffer(JPEG, 90).length < image.toBuffer(JPEG, 10).length);
        // RAW output is the pixel data alone, both in memory and when saved to a .raw file.
        assertArrayEquals(image.getData(), image.toBuffer(ImageFormat.RAW, 0));
        image.save(dir.resolve("out.raw").toString(), 0);
        assertArrayEquals(image.getData(), Files.readAllBytes(dir.resolve("out.raw")));
        assertEquals(INVALID, code(() -> image.toBuffer(ImageFormat.JPEG_2000, 0)));
        assertEquals(INVALID, code(() -> image.save(dir.resolve("a.webp").toString(), 0)));
    }

    @Test
    void refusesBadInput(@TempDir Path dir) {
        int format = ImageError.INVALID_PIXEL_FORMAT.getValue();
        // A missing file and three bytes of no known encoding both give INVALID_PARAMETER, while
        // decoding a PNG into NV12 or reallocating to YUY2 gives INVALID_PIXEL_FORMAT.
        assertEquals(INVALID, code(() -> Image.fromFile(dir.resolve("none.png").toString(), BGR_24BITS)));
        assertEquals(INVALID, code(() -> Image.fromBuffer(bytes(1, 2, 3), BGR_24BITS)));
        assertEquals(format, code(() -> Image.fromBuffer(Fixture.png(Fixture.canvas(4, 4)), PixelFormat.NV12)));
        Image image = grey(2, 2, 1, 2, 3, 4);
        assertEquals(format, code(() -> image.reallocate(2, 2, PixelFormat.YUY2)));
        // 45 degrees is refused, while 90 and −450 are accepted above.
        assertEquals(INVALID, code(() -> image.rotate(45)));
        assertEquals(INVALID, code(() -> image.resize(0, 2)));
        image.close();
        // After close even a plain getter fails with INVALID_HANDLE.
        assertEquals(ImageError.INVALID_HANDLE.getValue(), code(image::getWidth));
    }
}
