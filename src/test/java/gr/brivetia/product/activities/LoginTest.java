/*
 * Checks the login flow against a fresh StubServer in each test. A MainActivity started without a
 * stored token hands over to LoginActivity, and Start.typeLogin fills and submits its form. A good
 * login stores the token, the seller flag, the type and the main setting, then goes on to
 * MainActivity. A wrong password or an empty field shows a dialog and leaves no token.
 */
package gr.brivetia.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.Start;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** Start and login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {

    private StubServer server;
    private final Utils utils = new Utils();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The first screen must start LoginActivity because no token is stored yet. Its intent is then
     * used to build that screen, so the login gets whatever MainActivity put in it.
     */
    private LoginActivity loginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void withoutTokenTheLoginOpensAndTheUserLogsIn() throws Exception {
        LoginActivity login = loginScreen();
        Start.typeLogin(login, "demo", "demo");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login must ask for the task to be cleared when it opens the main screen, not just
        // start it on top.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(utils.check_for_token(login));
        assertTrue(utils.getFromSharedPreferencesBoolean(login, "seller"));
        assertEquals("1", utils.getFromSharedPreferences(login, "type"));
        // The stored main setting's main screen is 1 after this login; MainScreenTest reads that
        // value to pick MainScreenOneFragment as home.
        assertEquals(1, (int) AppDatabase.getAppDatabase(login).settingDao().getSetting("main").getMainScreen());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = loginScreen();
        Start.typeLogin(login, "demo", "wrong");

        // shownDialog skips the progress dialog, so this reads the answer dialog, and its text
        // must carry the server's own message.
        assertTrue(Start.texts(Start.shownDialog().getWindow().getDecorView()).contains("Wrong user name or password"));
        assertFalse(utils.check_for_token(login));
    }

    @Test
    public void anEmptyFieldWarns() throws Exception {
        LoginActivity login = loginScreen();
        Start.typeLogin(login, "demo", "");

        assertTrue(Start.texts(Start.shownDialog().getWindow().getDecorView()).contains(login.getString(gr.brivetia.product.R.string.login_empty_fields)));
        assertFalse(utils.check_for_token(login));
    }
}
