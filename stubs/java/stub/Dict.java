// Part of the stand-in for the native face library: the one dictionary helper that every keyed
// container stand-in uses (ImageDict, FaceTemplateDict). add stores a copy of the item; get copies
// the entry into the target it is given. Keys keep their order of insertion.
package stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class Dict<T extends Value<T>> {
    private final Class<T> kind;
    private final UnaryOperator<T> copier;
    public final Map<String, T> entries = new LinkedHashMap<>();

    private Dict(Class<T> kind, UnaryOperator<T> copier) {
        this.kind = kind;
        this.copier = copier;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Value<T>> Dict<T> find(long handle, Class<T> kind) {
        Dict<?> dict = Handles.get(handle, Dict.class);
        return dict != null && dict.kind == kind ? (Dict<T>) dict : null;
    }

    public static <T extends Value<T>> int initialize(long[] pHandle, Class<T> kind, UnaryOperator<T> copier) {
        return Handles.create(pHandle, new Dict<>(kind, copier));
    }

    public static <T extends Value<T>> int dispose(long[] pHandle, Class<T> kind, Codes codes) {
        if (pHandle == null || find(pHandle[0], kind) == null) {
            return codes.invalidHandle;
        }
        return Handles.dispose(pHandle, Dict.class, codes);
    }

    public static <T extends Value<T>> int copyTo(long source, long target, Class<T> kind, Codes codes) {
        Dict<T> from = find(source, kind);
        Dict<T> to = find(target, kind);
        if (from == null || to == null) {
            return codes.invalidHandle;
        }
        to.entries.clear();
        from.entries.forEach((key, value) -> to.entries.put(key, to.copier.apply(value)));
        return 0;
    }

    /** A key already present gives the module's KEY_ALREADY_EXISTS. */
    public static <T extends Value<T>> int add(long handle, String key, long item, Class<T> kind, Codes codes) {
        Dict<T> dict = find(handle, kind);
        T value = Handles.get(item, kind);
        if (dict == null || value == null) {
            return codes.invalidHandle;
        }
        if (key == null || dict.entries.containsKey(key)) {
            return key == null ? codes.invalidParameter : codes.keyAlreadyExists;
        }
        dict.entries.put(key, dict.copier.apply(value));
        return 0;
    }

    public static <T extends Value<T>> int clear(long handle, Class<T> kind, Codes codes) {
        Dict<T> dict = find(handle, kind);
        if (dict == null) {
            return codes.invalidHandle;
        }
        dict.entries.clear();
        return 0;
    }

    /** A missing key gives the module's KEY_NOT_FOUND. */
    public static <T extends Value<T>> int get(long handle, String key, long target, Class<T> kind, Codes codes) {
        Dict<T> dict = find(handle, kind);
        T to = Handles.get(target, kind);
        if (dict == null || to == null) {
            return codes.invalidHandle;
        }
        T value = dict.entries.get(key);
        if (value == null) {
            return codes.keyNotFound;
        }
        to.assign(value);
        return 0;
    }

    public static <T extends Value<T>> int getCount(long handle, int[] count, Class<T> kind, Codes codes) {
        Dict<T> dict = find(handle, kind);
        if (dict == null) {
            return codes.invalidHandle;
        }
        count[0] = dict.entries.size();
        return 0;
    }

    public static <T extends Value<T>> int remove(long handle, String key, Class<T> kind, Codes codes) {
        Dict<T> dict = find(handle, kind);
        if (dict == null) {
            return codes.invalidHandle;
        }
        return dict.entries.remove(key) == null ? codes.keyNotFound : 0;
    }
}
