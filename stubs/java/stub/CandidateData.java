// Part of the stand-in for the native face library: the search candidate holder, the key of a
// reference template in its dictionary and its score against the probe.
package stub;

public final class CandidateData implements Value<CandidateData> {
    public String id = "";
    public int score;

    public CandidateData() {}

    public CandidateData(String id, int score) {
        this.id = id;
        this.score = score;
    }

    @Override
    public void assign(CandidateData source) {
        id = source.id;
        score = source.score;
    }

    public CandidateData copy() {
        return new CandidateData(id, score);
    }
}
