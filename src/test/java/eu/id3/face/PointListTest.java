/*
 * Checks that PointList keeps copies of the points it is given and that a clone is independent of
 * the original. It also checks that removeAt shifts later items down and that bad indexes throw
 * FaceException with ImageError.INVALID_PARAMETER.
 */
package eu.id3.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PointListTest {
    @Test
    void keepsCopiesOfPointsAndRefusesBadIndexes() {
        try (PointList list = new PointList()) {
            Point point = new Point(3, 4);
            list.add(point);
            list.add(new Point(5, 6));
            // Changing the caller's point after add must not reach the stored copy.
            point.x = 99;
            assertEquals(3, list.get(0).x);
            assertEquals(6, list.get(1).y);

            PointList clone = list.clone();
            list.removeAt(0);
            assertEquals(1, list.getCount());
            assertEquals(5, list.get(0).x);
            assertEquals(2, clone.getCount());
            clone.clear();
            assertEquals(0, clone.getCount());
            // The clone lies outside the try-with-resources, so it is closed by hand.
            clone.close();

            // After removeAt only one item remains, so index 1 is out of range.
            FaceException e = assertThrows(FaceException.class, () -> list.get(1));
            assertEquals(ImageError.INVALID_PARAMETER.getValue(), e.getErrorCode());
            e = assertThrows(FaceException.class, () -> list.removeAt(-1));
            assertEquals(ImageError.INVALID_PARAMETER.getValue(), e.getErrorCode());
        }
    }
}
