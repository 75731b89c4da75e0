// Part of the stand-in for the native face library: the face template holder. A template is its
// format (a FaceTemplateFormat value, UNDEFINED while empty) and its features, 16 x 16 floats of
// unit norm, so that the dot product of two templates is their cosine.
package stub;

import eu.id3.face.FaceTemplateFormat;

public final class TemplateData implements Value<TemplateData> {
    /** Features per template: the inner face resampled to 16 x 16. */
    public static final int FEATURES = 16 * 16;

    public int format = FaceTemplateFormat.UNDEFINED.getValue();
    public float[] features = new float[0];

    @Override
    public void assign(TemplateData source) {
        format = source.format;
        features = source.features.clone();
    }

    public TemplateData copy() {
        TemplateData copy = new TemplateData();
        copy.assign(this);
        return copy;
    }

    /** Divides the features by their norm; all-zero features stay zero. */
    public void normalize() {
        double norm = Math.sqrt(dot(this));
        for (int i = 0; norm > 0 && i < features.length; i++) {
            features[i] /= norm;
        }
    }

    public double dot(TemplateData other) {
        double sum = 0;
        for (int i = 0; i < features.length; i++) {
            sum += features[i] * other.features[i];
        }
        return sum;
    }
}
