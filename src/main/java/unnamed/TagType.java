package unnamed;

/**
 * Why a {@link PackageMatch} matched.
 */
public interface TagType {
}
