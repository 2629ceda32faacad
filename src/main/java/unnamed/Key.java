package unnamed;

/**
 * The key of a {@link ValuePair}.
 */
public interface Key {
}
