package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Example host app (run it with the README's command): starts a session and prints what each check found.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void startSessionAndPrintChecks() throws Exception {
        SessionHost host = new SessionHost(RuntimeEnvironment.getApplication(), new SessionRequest("https://localhost/api"),
                SessionMode.ASYNC);
        host.scope.job.join();
        SessionState state = SessionState.instance;
        for (Map.Entry<String, Object> entry : state.results.entrySet()) {
            System.out.println("check " + entry.getKey() + ": " + entry.getValue() + " events " + state.events.get(entry.getKey()));
        }
    }
}
