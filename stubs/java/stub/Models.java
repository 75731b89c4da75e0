// Part of the stand-in for the native face library: the model registry. FaceLibrary registers the
// pairs (model, processing unit) it loads; every processing stand-in asks it before it works. The
// stand-in reads no weights from a model file.
package stub;

import eu.id3.face.FaceError;

import java.util.HashSet;
import java.util.Set;

public final class Models {
    private static final Set<Long> loaded = new HashSet<>();

    private Models() {}

    private static long key(int model, int unit) {
        return ((long) model << 32) | (unit & 0xffffffffL);
    }

    public static synchronized void load(int model, int unit) {
        loaded.add(key(model, unit));
    }

    /** False when the pair was not loaded. */
    public static synchronized boolean unload(int model, int unit) {
        return loaded.remove(key(model, unit));
    }

    /** SUCCESS when the model is loaded for the unit, else UNLOADED_MODEL. */
    public static synchronized int check(int model, int unit) {
        return loaded.contains(key(model, unit)) ? 0 : FaceError.UNLOADED_MODEL.getValue();
    }

    /** For classes with no processing-unit setting, which run on the CPU. */
    public static int check(int model) {
        return check(model, eu.id3.face.ProcessingUnit.CPU.getValue());
    }
}
