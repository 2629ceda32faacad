package unnamed;

import java.io.BufferedReader;
import java.util.Iterator;

/**
 * The lines of a reader.
 */
public final class LineReaderWrapper implements Iterable<String> {
    public final BufferedReader reader;

    /** {@code arity} is the arity of the line function, always 2 here. */
    public LineReaderWrapper(int arity, BufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public Iterator<String> iterator() {
        return reader.lines().iterator();
    }
}
