package unnamed;

import java.util.List;

/**
 * Another name of {@link EmptyList}.
 */
public final class EmptyItems {
    public static final List INSTANCE = EmptyList.INSTANCE;

    private EmptyItems() {
    }
}
