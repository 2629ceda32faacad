package unnamed;

/**
 * A function reference that knows how many arguments it takes.
 */
public interface HasArity {
    int getArity();
}
