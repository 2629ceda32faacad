/*
 * Immutable pair of a key, checked non-null at construction, and an int index.
 */
package unnamed;

public final class ValuePair {
    public final Key key;
    public final int index;

    public ValuePair(Key key, int index) {
        ThrowableUtils.checkNotNull(key);
        this.key = key;
        this.index = index;
    }
}
