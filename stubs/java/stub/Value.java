// Part of the stand-in for the native face library: a holder that can be copied, as nCopyTo and
// the containers need (add stores a copy, get copies the entry into a target).
package stub;

public interface Value<T> {
    /** Makes this holder equal to the source; no state is shared afterwards. */
    void assign(T source);
}
