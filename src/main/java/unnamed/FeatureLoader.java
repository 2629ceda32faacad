package unnamed;

/**
 * Loads the session's features; {@link FeatureLoadTask} does the work.
 */
public final class FeatureLoader extends StringDecoder {
}
