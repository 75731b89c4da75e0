/*
 * Tests DetectedFaceList in one scenario on faces built by DetectedFaceTest.face. It covers adding
 * in order, lookups by index and id, the largest face, a clone that later changes to the list do
 * not reach, removal and clearing. It also checks that a failed lookup leaves no face behind: a
 * handle is read before the failing call and is found released afterwards.
 */
package eu.id3.face;

import static eu.id3.face.DetectedFaceTest.BAD;
import static eu.id3.face.DetectedFaceTest.code;
import static eu.id3.face.DetectedFaceTest.face;
import static eu.id3.face.DetectedFaceTest.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DetectedFaceListTest {
    /** What a released handle answers: a failed lookup releases the face it made for its answer. */
    static final int GONE = FaceError.INVALID_HANDLE.getValue();

    @Test
    void listsFindsAndRescalesFaces() {
        try (DetectedFaceList list = new DetectedFaceList()) {
            // Read before the failing call on the empty list, so the check below finds the face
            // that call made already released.
            long made = Fixture.nextHandle();
            assertEquals(BAD, code(list::getLargestFace));
            assertEquals(GONE, code(() -> new DetectedFace(made).getId()));
            list.add(face(0, 0, 20, 20, 800, 4));
            DetectedFace large = face(10, 10, 40, 50, 900, 9);
            list.add(large);
            list.add(face(5, 5, 30, 30, 700, 2));
            assertEquals(3, list.getCount());
            assertEquals(text(large), text(list.get(1)));
            assertArrayEquals(new int[] { 4, 9, 2 }, list.getIdList());
            assertEquals(text(large), text(list.findDetectedFace(9)));
            long placeholder = Fixture.nextHandle();
            assertEquals(BAD, code(() -> list.findDetectedFace(5)));
            assertEquals(GONE, code(() -> new DetectedFace(placeholder).getId()));
            // Of the boxes 20 by 20, 40 by 50 and 30 by 30, the one with id 9 is the largest.
            assertEquals(9, list.getLargestFace().getId());

            DetectedFaceList clone = list.clone();
            list.rescaleAll(2);
            large.rescale(2);
            assertEquals(text(large), text(list.findDetectedFace(9)));
            // After the list was rescaled by 2, the clone still holds the unscaled corner x of 10
            // at index 1.
            assertEquals(10, clone.get(1).getBounds().topLeft.x);

            list.removeAt(1);
            assertArrayEquals(new int[] { 4, 2 }, list.getIdList());
            // With id 9 removed, the 30 by 30 face with id 2 beats the 20 by 20 one with id 4.
            assertEquals(2, list.getLargestFace().getId());
            list.clear();
            assertEquals(0, list.getCount());
            assertEquals(3, clone.getCount());
        }
    }
}
