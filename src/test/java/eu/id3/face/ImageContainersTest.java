/*
 * Checks that ImageList and ImageDict hold their own copies of the images added: changing or
 * removing an original, or clearing a clone, leaves the other container unchanged. Failures come
 * as FaceException carrying ImageError codes. blank builds a one-row 8-bit grey image whose width
 * marks which image an entry holds.
 */
package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ImageContainersTest {
    private static Image blank(int width) {
        Image image = new Image();
        image.reallocate(width, 1, PixelFormat.GRAYSCALE_8BITS);
        return image;
    }

    @Test
    void listKeepsCopiesOfImages() {
        try (ImageList list = new ImageList(); Image first = blank(2)) {
            list.add(first);
            list.add(blank(3));
            // Reallocating the added image to 9 x 9 must not reach the list, whose first entry
            // stays 2 pixels wide.
            first.reallocate(9, 9, PixelFormat.BGRA);
            assertEquals(2, list.get(0).getWidth());
            assertEquals(3, list.get(1).getWidth());
            ImageList clone = list.clone();
            list.removeAt(0);
            assertEquals(1, list.getCount());
            assertEquals(3, list.get(0).getWidth());
            assertEquals(2, clone.getCount());
            clone.clear();
            assertEquals(0, clone.getCount());
            // After removeAt(0) only index 0 remains, so index 1 is out of range and gives
            // INVALID_PARAMETER.
            FaceException e = assertThrows(FaceException.class, () -> list.get(1));
            assertEquals(ImageError.INVALID_PARAMETER.getValue(), e.getErrorCode());
        }
    }

    @Test
    void dictRefusesDuplicateAndMissingKeys() {
        try (ImageDict dict = new ImageDict()) {
            dict.add("a", blank(2));
            dict.add("b", blank(3));
            // Unlike FaceTemplateDict, which gives INVALID_PARAMETER for a duplicate key,
            // ImageDict reports KEY_ALREADY_EXISTS, and a missing key gives KEY_NOT_FOUND for both
            // get and remove.
            FaceException e = assertThrows(FaceException.class, () -> dict.add("a", blank(4)));
            assertEquals(ImageError.KEY_ALREADY_EXISTS.getValue(), e.getErrorCode());
            assertEquals(3, dict.get("b").getWidth());
            e = assertThrows(FaceException.class, () -> dict.get("z"));
            assertEquals(ImageError.KEY_NOT_FOUND.getValue(), e.getErrorCode());
            e = assertThrows(FaceException.class, () -> dict.remove("z"));
            assertEquals(ImageError.KEY_NOT_FOUND.getValue(), e.getErrorCode());
            ImageDict clone = dict.clone();
            dict.remove("a");
            assertEquals(1, dict.getCount());
            assertEquals(2, clone.get("a").getWidth());
            clone.clear();
            assertEquals(0, clone.getCount());
        }
    }
}
