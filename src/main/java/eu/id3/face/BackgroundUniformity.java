/*
 * Plain mutable holder for two integer background measures; FaceAnalyser passes an empty instance
 * to native code, which writes both public fields, and the copy constructor copies both values.
 */
package eu.id3.face;

public class BackgroundUniformity {

    public BackgroundUniformity() {
    }

    public BackgroundUniformity(int colorUniformity, int structureUniformity) {
        this.colorUniformity = colorUniformity;
        this.structureUniformity = structureUniformity;
    }

    public BackgroundUniformity(BackgroundUniformity backgroundUniformity) {
        this.colorUniformity = backgroundUniformity.colorUniformity;
        this.structureUniformity = backgroundUniformity.structureUniformity;
    }

    public int colorUniformity;

    public int structureUniformity;
}
