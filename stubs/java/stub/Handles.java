// Part of the stand-in for the native face library: the handle table. Maps each long handle,
// counting up from 1 and never reused, to the Java object it stands for.
package stub;

import java.util.HashMap;
import java.util.Map;

public final class Handles {
    private static final Map<Long, Object> objects = new HashMap<>();
    private static long next = 1;

    private Handles() {}

    public static synchronized long put(Object object) {
        long handle = next++;
        objects.put(handle, object);
        return handle;
    }

    /** The object behind the handle, or null when the handle is 0, unknown, or of another kind. */
    public static synchronized <T> T get(long handle, Class<T> kind) {
        Object object = objects.get(handle);
        return kind.isInstance(object) ? kind.cast(object) : null;
    }

    /** nInitialize: stores the new object and writes its handle. */
    public static int create(long[] pHandle, Object object) {
        pHandle[0] = put(object);
        return 0;
    }

    /** nDispose: removes the object and writes 0 back. */
    public static synchronized int dispose(long[] pHandle, Class<?> kind, Codes codes) {
        if (pHandle == null || get(pHandle[0], kind) == null) {
            return codes.invalidHandle;
        }
        objects.remove(pHandle[0]);
        pHandle[0] = 0;
        return 0;
    }

    /** nCopyTo for the holders: copies the source into the existing target. */
    public static <T extends Value<T>> int copyTo(long source, long target, Class<T> kind, Codes codes) {
        T from = get(source, kind);
        T to = get(target, kind);
        if (from == null || to == null) {
            return codes.invalidHandle;
        }
        to.assign(from);
        return 0;
    }
}
