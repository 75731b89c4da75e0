/*
 * Builds four templates once with the 9A encoder and checks the matcher on them: pairwise scores
 * against the FMR10000 threshold, pooling of list-to-list scores, and ranked search over a
 * dictionary into a candidate list. The static matcher and templates are shared, and
 * FaceTemplateTest fills them by calling encode itself. picture and template come from
 * FaceEncoderTest; alice, bob and carol differ only in picture's third argument.
 */
package eu.id3.face;

import static eu.id3.face.FaceEncoderTest.assertFails;
import static eu.id3.face.FaceEncoderTest.picture;
import static eu.id3.face.FaceEncoderTest.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.RescaleOp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FaceMatcherTest {
    static FaceMatcher matcher;
    static FaceTemplate alice, again, bob, carol;

    @BeforeAll
    static void encode() {
        Fixture.load(FaceModel.FACE_ENCODER_9A);
        matcher = new FaceMatcher();
        try (FaceEncoder encoder = new FaceEncoder()) {
            alice = template(encoder, picture(20, 20, 0));
            // Alice photographed again: moved and brighter.
            again = template(encoder, new RescaleOp(1f, 20f, null).filter(picture(50, 35, 0), null));
            bob = template(encoder, picture(20, 20, 1));
            carol = template(encoder, picture(20, 20, 2));
        }
    }

    @Test
    void scoresTheSameFaceAboveAndDifferentFacesUnderFmr10000() {
        int same = matcher.compareTemplates(alice, again);
        // Taking the higher of the two impostor scores means the assertion holds only if both stay
        // under the threshold.
        int other = Math.max(matcher.compareTemplates(alice, bob), matcher.compareTemplates(bob, carol));
        int threshold = FaceMatcherThreshold.FMR10000.getValue();
        assertTrue(same >= threshold && other < threshold, same + " " + other);

        // A template from the 8A encoder has another format, and the matcher refuses to compare it
        // with a 9A one rather than return a score.
        Fixture.load(FaceModel.FACE_ENCODER_8A);
        try (FaceEncoder encoder = new FaceEncoder()) {
            encoder.setModel(FaceModel.FACE_ENCODER_8A);
            FaceTemplate v8 = template(encoder, picture(20, 20, 0));
            assertFails(FaceError.INVALID_TEMPLATE_FORMAT, () -> matcher.compareTemplates(alice, v8));
        }
        // A freshly constructed template has no format and is refused with the same code.
        FaceTemplate empty = new FaceTemplate();
        assertFails(FaceError.INVALID_TEMPLATE_FORMAT, () -> matcher.compareTemplates(empty, empty));
    }

    @Test
    void poolsListScoresByAverageOrMaximum() {
        FaceTemplateList references = new FaceTemplateList();
        FaceTemplateList probes = new FaceTemplateList();
        PoolingMethod max = PoolingMethod.MAXIMUM;
        // Comparing two empty lists is refused before any pooling happens.
        assertFails(FaceError.INVALID_PARAMETER, () -> matcher.compareTemplateLists(references, probes, max));
        references.add(alice);
        references.add(bob);
        probes.add(again);
        int a = matcher.compareTemplates(alice, again), b = matcher.compareTemplates(bob, again);
        assertEquals(Math.max(a, b), matcher.compareTemplateLists(references, probes, max));
        // Average is checked against the mean rounded by Math.round: scores 7001 and 2000 give
        // 4500.5, which pools to 4501.
        assertEquals(Math.round((a + b) / 2f), matcher.compareTemplateLists(references, probes, PoolingMethod.AVERAGE));
    }

    @Test
    void searchesTheBestCandidatesFirst() {
        FaceTemplateDict references = new FaceTemplateDict();
        references.add("bob", bob);
        references.add("alice", alice);
        references.add("carol", carol);
        FaceCandidateList candidates = new FaceCandidateList();
        // The checks below show that both resulting entries come from the search, so this leftover
        // entry is not kept.
        candidates.add(new FaceCandidate());
        matcher.searchTemplate(references, again, 2, candidates);

        assertEquals(2, candidates.getCount());
        assertEquals("alice", candidates.get(0).getId());
        assertEquals(matcher.compareTemplates(alice, again), candidates.get(0).getScore());
        FaceCandidate second = candidates.get(1);
        // The runner-up may be bob or carol, so its score is checked against a fresh comparison
        // with whichever reference its id names.
        assertEquals(matcher.compareTemplates(references.get(second.getId()), again), second.getScore());
        assertTrue(second.getScore() <= candidates.get(0).getScore());
        // Asking for zero candidates is refused.
        assertFails(FaceError.INVALID_PARAMETER, () -> matcher.searchTemplate(references, again, 0, candidates));

        // The clone is independent: removing, adding and clearing the original below leave it with
        // alice first, and an index past its two entries is refused.
        FaceCandidateList copy = candidates.clone();
        candidates.removeAt(0);
        assertEquals(second.getId(), candidates.get(0).getId());
        candidates.add(second.clone());
        assertEquals(2, candidates.getCount());
        candidates.clear();
        assertEquals(0, candidates.getCount());
        assertEquals("alice", copy.get(0).getId());
        assertFails(FaceError.INVALID_PARAMETER, () -> copy.get(2));
    }
}
