package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionHostTest {
    @Before
    public void resetSingletons() {
        SessionState.instance = null;
        Config.instance = null;
    }

    private void startAndCheck(SessionMode mode) throws Exception {
        SessionHost host = new SessionHost(RuntimeEnvironment.getApplication(), new SessionRequest("https://localhost/api"), mode);
        host.scope.job.join();
        assertTrue(host.manager != null);
        SessionState state = SessionState.instance;
        assertEquals(13, state.results.size());
        for (Object result : state.results.values()) {
            assertTrue(String.valueOf(result), result == null || result instanceof CheckResult);
        }
    }

    @Test
    public void syncSessionRunsEveryCheck() throws Exception {
        startAndCheck(SessionMode.SYNC);
    }

    @Test
    public void asyncSessionRunsEveryCheck() throws Exception {
        startAndCheck(SessionMode.ASYNC);
    }
}
