package unnamed;

/**
 * Runs launched tasks on its threads.
 */
public interface TaskDispatcher {
    void dispatch(Runnable task);
}
