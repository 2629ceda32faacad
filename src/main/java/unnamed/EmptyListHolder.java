package unnamed;

import java.util.List;

/**
 * Another name of {@link EmptyList}.
 */
public final class EmptyListHolder {
    public static final List EMPTY = EmptyList.INSTANCE;

    private EmptyListHolder() {
    }
}
