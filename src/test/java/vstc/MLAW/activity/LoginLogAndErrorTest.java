package vstc.MLAW.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vstc.MLAW.content.Custom;

import static org.junit.Assert.assertEquals;

/** What the login screen hands to the app's log upload and server-error toast (CameraToos.postLlog, LogToastTools). */
@RunWith(RobolectricTestRunner.class)
public class LoginLogAndErrorTest {

    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    @Before
    public void services() {
        Screens.bindServices();
    }

    @After
    public void releaseBuild() {
        Custom.showLog = false;
    }

    private int asked;

    /** The app's log uploads so far: what the log server counts, less this test's own requests (each one more). */
    private int uploads() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://203.0.113.10:3001/Android").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write('-');
        String answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return new org.json.JSONObject(answer).getInt("files") - ++asked;
    }

    /** An account summary the app cannot read shows "server error" with the answer. */
    @Test
    public void unreadableAnswerShowsTheServerErrorToast() throws Exception {
        Screens.loginScreen("nophoto@example.com", "photo000");
        Screens.waitUntil("the server-error toast", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Server error ({\"userid\":\"10004\"}"));
    }

    /** A build with logs on uploads the login's log to the log server; a release build does not. */
    @Test
    public void debugBuildUploadsTheLoginLog() throws Exception {
        int before = uploads();
        Screens.nextStarted(Screens.loginScreen("demo@example.com", "demo1234"));
        Thread.sleep(1000);
        assertEquals(before, uploads());
        Custom.showLog = true;
        Screens.nextStarted(Screens.loginScreen("demo@example.com", "demo1234"));
        Screens.waitUntil("the log uploaded", () -> uploads() == before + 1);
    }
}
