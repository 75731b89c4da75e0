// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceMatcher. A matcher handle stands for an instance of this class, which holds no
// state. Scores are on the scale of FaceMatcherThreshold, [0; 10000].
package stub;

import eu.id3.face.FaceError;
import eu.id3.face.PoolingMethod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class FaceMatcher {
    private static final Codes CODES = Codes.FACE;

    private FaceMatcher() {}

    public static int nInitialize(long[] matcherOut) {
        return Handles.create(matcherOut, new FaceMatcher());
    }

    public static int nDispose(long[] matcherRef) {
        return Handles.dispose(matcherRef, FaceMatcher.class, CODES);
    }

    /**
     * Score = round(10000 x max(0, dot product of the features)^2): squaring the cosine spreads the
     * scale so that the same face stays far above FaceMatcherThreshold.FMR10000 and different faces
     * fall under it. Templates of different or undefined formats give INVALID_TEMPLATE_FORMAT
     * (negative, as every error code).
     */
    private static int score(TemplateData reference, TemplateData probe) {
        if (reference.format != probe.format || !FaceEncoder.FORMATS.containsValue(probe.format)) {
            return FaceError.INVALID_TEMPLATE_FORMAT.getValue();
        }
        double cosine = Math.max(0, reference.dot(probe));
        return (int) Math.round(10000 * cosine * cosine);
    }

    public static int nCompareTemplates(long matcher, long reference, long probe, int[] scoreOut) {
        TemplateData a = Handles.get(reference, TemplateData.class);
        TemplateData b = Handles.get(probe, TemplateData.class);
        if (Handles.get(matcher, FaceMatcher.class) == null || a == null || b == null) return CODES.invalidHandle;
        int score = score(a, b);
        if (score < 0) return score;
        scoreOut[0] = score;
        return 0;
    }

    /** Pools every reference-probe score: their rounded mean (AVERAGE) or their maximum (MAXIMUM). */
    public static int nCompareTemplateLists(long matcher, long referenceList, long probeList, int poolingMethod,
                                            int[] scoreOut) {
        Items<TemplateData> references = Items.find(referenceList, TemplateData.class);
        Items<TemplateData> probes = Items.find(probeList, TemplateData.class);
        if (Handles.get(matcher, FaceMatcher.class) == null || references == null || probes == null) {
            return CODES.invalidHandle;
        }
        if (references.items.isEmpty() || probes.items.isEmpty()) return CODES.invalidParameter;
        long sum = 0;
        int max = 0;
        for (TemplateData reference : references.items) {
            for (TemplateData probe : probes.items) {
                int score = score(reference, probe);
                if (score < 0) return score;
                sum += score;
                max = Math.max(max, score);
            }
        }
        if (poolingMethod == PoolingMethod.MAXIMUM.getValue()) {
            scoreOut[0] = max;
        } else if (poolingMethod == PoolingMethod.AVERAGE.getValue()) {
            scoreOut[0] = Math.round((float) sum / (references.items.size() * probes.items.size()));
        } else {
            return CODES.invalidParameter;
        }
        return 0;
    }

    /**
     * Clears the candidate list and fills it with the best maxCandidates references, best first
     * (equal scores in the dictionary's order), each with its key as id.
     */
    public static int nSearchTemplate(long matcher, long referenceDict, long probe, int maxCandidates,
                                      long candidateList) {
        Dict<TemplateData> references = Dict.find(referenceDict, TemplateData.class);
        TemplateData template = Handles.get(probe, TemplateData.class);
        Items<CandidateData> candidates = Items.find(candidateList, CandidateData.class);
        if (Handles.get(matcher, FaceMatcher.class) == null || references == null || template == null
                || candidates == null) {
            return CODES.invalidHandle;
        }
        if (maxCandidates < 1) return CODES.invalidParameter;
        List<CandidateData> found = new ArrayList<>();
        for (Map.Entry<String, TemplateData> entry : references.entries.entrySet()) {
            int score = score(entry.getValue(), template);
            if (score < 0) return score;
            found.add(new CandidateData(entry.getKey(), score));
        }
        found.sort(Comparator.comparingInt((CandidateData c) -> c.score).reversed());
        candidates.items.clear();
        candidates.items.addAll(found.subList(0, Math.min(maxCandidates, found.size())));
        return 0;
    }
}
