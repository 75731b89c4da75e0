// Part of the stand-in for the native face library: the one list helper that every container
// stand-in uses (ImageList, PointList, DetectedFaceList, FaceCandidateList, FaceTemplateList).
// add stores a copy of the item; get copies the entry into the target it is given.
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class Items<T> {
    /** The kind of item, so that a list handle of one kind is refused where another is meant. */
    private final Class<T> kind;
    private final UnaryOperator<T> copier;
    public final List<T> items = new ArrayList<>();

    public Items(Class<T> kind, UnaryOperator<T> copier) {
        this.kind = kind;
        this.copier = copier;
    }

    @SuppressWarnings("unchecked")
    public static <T> Items<T> find(long handle, Class<T> kind) {
        Items<?> list = Handles.get(handle, Items.class);
        return list != null && list.kind == kind ? (Items<T>) list : null;
    }

    public void add(T item) {
        items.add(copier.apply(item));
    }

    /** The entry at index, or null for a bad index. */
    public T at(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void assign(Items<T> source) {
        items.clear();
        for (T item : source.items) {
            add(item);
        }
    }

    // The native methods of a list whose items are holders passed by handle.

    public static <T extends Value<T>> int initialize(long[] pHandle, Class<T> kind, UnaryOperator<T> copier) {
        return Handles.create(pHandle, new Items<>(kind, copier));
    }

    public static <T> int dispose(long[] pHandle, Class<T> kind, Codes codes) {
        if (pHandle == null || find(pHandle[0], kind) == null) {
            return codes.invalidHandle;
        }
        return Handles.dispose(pHandle, Items.class, codes);
    }

    public static <T> int copyTo(long source, long target, Class<T> kind, Codes codes) {
        Items<T> from = find(source, kind);
        Items<T> to = find(target, kind);
        if (from == null || to == null) {
            return codes.invalidHandle;
        }
        to.assign(from);
        return 0;
    }

    public static <T> int add(long handle, long item, Class<T> kind, Codes codes) {
        Items<T> list = find(handle, kind);
        T value = Handles.get(item, kind);
        if (list == null || value == null) {
            return codes.invalidHandle;
        }
        list.add(value);
        return 0;
    }

    public static <T> int clear(long handle, Class<T> kind, Codes codes) {
        Items<T> list = find(handle, kind);
        if (list == null) {
            return codes.invalidHandle;
        }
        list.items.clear();
        return 0;
    }

    public static <T extends Value<T>> int get(long handle, int index, long target, Class<T> kind, Codes codes) {
        Items<T> list = find(handle, kind);
        T to = Handles.get(target, kind);
        if (list == null || to == null) {
            return codes.invalidHandle;
        }
        T value = list.at(index);
        if (value == null) {
            return codes.invalidParameter;
        }
        to.assign(value);
        return 0;
    }

    public static <T> int getCount(long handle, int[] count, Class<T> kind, Codes codes) {
        Items<T> list = find(handle, kind);
        if (list == null) {
            return codes.invalidHandle;
        }
        count[0] = list.items.size();
        return 0;
    }

    public static <T> int removeAt(long handle, int index, Class<T> kind, Codes codes) {
        Items<T> list = find(handle, kind);
        if (list == null) {
            return codes.invalidHandle;
        }
        if (list.at(index) == null) {
            return codes.invalidParameter;
        }
        list.items.remove(index);
        return 0;
    }
}
