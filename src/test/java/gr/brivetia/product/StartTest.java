/*
 * Runs Start.run with the demo login and checks the printed text only by the order of its parts.
 * The server address opens it. The login screen's heading comes before its Log in button. The main
 * screen's heading follows, with its tabs and "Lubricants" printed after it.
 */
package gr.brivetia.product;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The README's start command shows the login screen, and after a login the home screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    @Test
    public void showsTheLoginThenTheHomeScreen() throws Exception {
        String out = Start.run("demo:demo");
        int home = out.indexOf("=== MainActivity");
        assertTrue(out, out.startsWith("Server: http://127.0.0.1:"));
        assertTrue(out, out.indexOf("=== LoginActivity") < out.indexOf("[button] Log in"));
        assertTrue(out, out.indexOf("[button] Log in") < home);
        assertTrue(out, out.indexOf("[tabs] Home, History, Offers, News, Notifications") > home);
        assertTrue(out, out.indexOf("Lubricants") > home);
    }
}
