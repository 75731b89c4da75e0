package eu.id3.face;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

/**
 * Shared test fixture: synthetic images drawn with java.awt and encoded to PNG in memory, and model
 * files written to a temporary folder.
 */
final class Fixture {
    static final Color BACKGROUND = new Color(230, 230, 230);
    static final Color SKIN = new Color(190, 135, 105);
    static final Color DARK = new Color(30, 25, 25);

    private Fixture() {}

    /** A light canvas. */
    static BufferedImage canvas(int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = picture.createGraphics();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return picture;
    }

    /**
     * Draws a face-like oval filling the box (x, y, w, h): skin, dark eyes at (0.3, 0.4) and
     * (0.7, 0.4) of the box, a dark mouth from 0.35 to 0.65 at 0.8.
     */
    static void drawFace(BufferedImage picture, int x, int y, int w, int h) {
        Graphics2D g = picture.createGraphics();
        g.setColor(SKIN);
        g.fillOval(x, y, w, h);
        g.setColor(DARK);
        int eye = Math.max(2, w / 10);
        g.fillOval(x + w * 3 / 10 - eye / 2, y + h * 4 / 10 - eye / 2, eye, eye);
        g.fillOval(x + w * 7 / 10 - eye / 2, y + h * 4 / 10 - eye / 2, eye, eye);
        g.fillRect(x + w * 35 / 100, y + h * 8 / 10 - Math.max(1, h / 40), w * 30 / 100, Math.max(2, h / 20));
        g.dispose();
    }

    /** A canvas with one face drawn in the box (x, y, w, h). */
    static BufferedImage face(int width, int height, int x, int y, int w, int h) {
        BufferedImage picture = canvas(width, height);
        drawFace(picture, x, y, w, h);
        return picture;
    }

    static byte[] png(BufferedImage picture) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The picture as a library image, through PNG. */
    static Image image(BufferedImage picture, PixelFormat format) {
        return Image.fromBuffer(png(picture), format);
    }

    static Image image(BufferedImage picture) {
        return image(picture, PixelFormat.BGR_24BITS);
    }

    /** Writes a small non-empty model file; the stand-in reads no weights. */
    static Path modelFile(FaceModel model) {
        try {
            Path file = Files.createTempFile(model.name(), ".model");
            file.toFile().deleteOnExit();
            return Files.write(file, new byte[] { 1, 2, 3, 4 });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The handle the stand-in gives out next: handles count up by one and are never reused, so a
     * test can find the object that a failing call made for its answer, and see that it was released.
     */
    static long nextHandle() {
        try (PointList probe = new PointList()) {
            return probe.getHandle() + 1;
        }
    }

    /** Loads the models on the CPU, from files. */
    static void load(FaceModel... models) {
        for (FaceModel model : models) {
            FaceLibrary.loadModel(modelFile(model).toString(), model, ProcessingUnit.CPU);
        }
    }
}
