/*
 * Checks template serialisation and the template containers using the templates that
 * FaceMatcherTest.encode builds; encode is called again because JUnit runs another class's
 * @BeforeAll only for that class. Round trips are judged by their score against alice, not by byte
 * equality, since the CARD buffer is shorter than NORMAL. The containers are checked to hold
 * copies: a clone keeps its entries after the original is emptied.
 */
package eu.id3.face;

import static eu.id3.face.FaceEncoderTest.assertFails;
import static eu.id3.face.FaceEncoderTest.picture;
import static eu.id3.face.FaceMatcherTest.alice;
import static eu.id3.face.FaceMatcherTest.bob;
import static eu.id3.face.FaceMatcherTest.matcher;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FaceTemplateTest {
    @BeforeAll
    static void encode() {
        FaceMatcherTest.encode();
    }

    /** A template that matches alice's as closely as its buffer allows. */
    static void assertAlice(FaceTemplate template) {
        assertEquals(FaceTemplateFormat.V9A, template.getFormat());
        // Identical templates score 10000 in the container test below, so 9990 leaves a margin of
        // 10 for what a buffer type may drop.
        assertTrue(matcher.compareTemplates(alice, template) >= 9990);
    }

    @Test
    void storesTemplatesInBuffersAndFiles(@TempDir Path dir) {
        for (FaceTemplateBufferType type : FaceTemplateBufferType.values()) {
            assertAlice(FaceTemplate.fromBuffer(alice.toBuffer(type)));
            // Each buffer type gets its own file, named after the enum constant.
            String file = dir.resolve(type + ".template").toString();
            alice.save(type, file);
            assertAlice(FaceTemplate.fromFile(file));
        }
        byte[] normal = alice.toBuffer(FaceTemplateBufferType.NORMAL);
        assertTrue(alice.toBuffer(FaceTemplateBufferType.CARD).length < normal.length);
        assertAlice(alice.clone());

        byte[] bdt = alice.toBdt();
        byte[] bit = alice.toBit(4000, (byte) 7);
        // Only the first two bytes of each encoding are pinned; the BIT buffer must end with the
        // whole BDT buffer, so BIT adds its own bytes in front of it.
        assertArrayEquals(new byte[] { 0x5F, 0x2E }, Arrays.copyOf(bdt, 2));
        assertArrayEquals(new byte[] { 0x7F, 0x60 }, Arrays.copyOf(bit, 2));
        assertArrayEquals(bdt, Arrays.copyOfRange(bit, bit.length - bdt.length, bit.length));

        assertEquals(FaceTemplateFormat.UNDEFINED, new FaceTemplate().getFormat());
        FaceError refused = FaceError.INVALID_TEMPLATE_FORMAT;
        assertFails(refused, () -> new FaceTemplate().toBuffer(FaceTemplateBufferType.NORMAL));
        // A valid buffer missing its last byte and a PNG are both refused as a format error rather
        // than read in part.
        assertFails(refused, () -> FaceTemplate.fromBuffer(Arrays.copyOf(normal, normal.length - 1)));
        assertFails(refused, () -> FaceTemplate.fromBuffer(Fixture.png(picture(0, 0, 0))));
    }

    @Test
    void listsAndDictionariesKeepCopies() {
        FaceTemplateList list = new FaceTemplateList();
        list.add(alice);
        list.add(bob);
        FaceTemplateList copy = list.clone();
        // removeAt shifts later entries down, so bob moves to index 0 while the clone still starts
        // with alice.
        list.removeAt(0);
        assertEquals(1, list.getCount());
        assertEquals(10000, matcher.compareTemplates(bob, list.get(0)));
        list.clear();
        assertEquals(0, list.getCount());
        assertEquals(10000, matcher.compareTemplates(alice, copy.get(0)));
        assertFails(FaceError.INVALID_PARAMETER, () -> copy.get(2));

        FaceTemplateDict dict = new FaceTemplateDict();
        dict.add("alice", alice);
        dict.add("bob", bob);
        // A duplicate key is refused and the existing entry is kept, as bob still scores 10000
        // against it below.
        assertFails(FaceError.INVALID_PARAMETER, () -> dict.add("bob", alice));
        FaceTemplateDict twin = dict.clone();
        dict.remove("alice");
        assertEquals(1, dict.getCount());
        // The next handle must be read before the failing get: that call may create an object
        // under this handle for its answer, and INVALID_HANDLE afterwards shows it was released.
        long made = Fixture.nextHandle();
        assertFails(FaceError.INVALID_PARAMETER, () -> dict.get("alice"));
        assertFails(FaceError.INVALID_HANDLE, () -> new FaceTemplate(made).getFormat());
        assertEquals(10000, matcher.compareTemplates(bob, dict.get("bob")));
        dict.clear();
        assertEquals(0, dict.getCount());
        assertEquals(10000, matcher.compareTemplates(alice, twin.get("alice")));
    }
}
