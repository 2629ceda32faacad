package unnamed;

/**
 * The {@link NumberSource} under the name that {@link SignatureCheckTask} gives it.
 */
public final class PepperSource extends NumberSource {
    public int read() {
        return next();
    }
}
