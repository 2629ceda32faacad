package unnamed;

import java.util.Iterator;

/**
 * The lines of a {@link LineReaderWrapper}, which can be read once.
 */
public final class LineIterable implements Iterable<String> {
    public final LineReaderWrapper source;

    public LineIterable(LineReaderWrapper source) {
        this.source = source;
    }

    @Override
    public Iterator<String> iterator() {
        return source.iterator();
    }
}
