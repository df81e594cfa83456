package gr.brivetia.product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import gr.brivetia.product.activities.MainActivity;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/**
 * The start command (README, "Start"): starts the stand-in server on 127.0.0.1, points the
 * preference "url" at it and launches the real MainActivity under Robolectric, which stands in for
 * the device. It prints what the screen shows: the title, the visible texts, fields and buttons, the
 * menus and any dialog. With -Dstart.login=user:password it then types them into the login screen,
 * presses its button and prints the screen that opens. The host's part only: it starts the
 * activities the app asks for and runs the main looper; everything else is the app's own code.
 *
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.login=demo:demo]
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println(run(System.getProperty("start.login", "")));
    }

    /** Runs the program as described above and gives back what was printed. */
    public static String run(String login) throws Exception {
        StringBuilder out = new StringBuilder();
        StubServer server = AppTestSupport.startServer();
        try {
            out.append("Server: ").append(new Utils().getFromSharedPreferences(AppTestSupport.context(), "url")).append('\n');
            Activity screen = launch(new Intent(AppTestSupport.context(), MainActivity.class));
            screen = follow(screen);
            print(screen, out);
            int colon = login.indexOf(':');
            if (colon > 0) {
                out.append("\n> log in as ").append(login, 0, colon).append('\n');
                typeLogin(screen, login.substring(0, colon), login.substring(colon + 1));
                screen = follow(screen);
                settle();
                print(screen, out);
            }
        } finally {
            server.stop();
        }
        return out.toString();
    }

    /** Types the user name and password into the login screen, presses its button and waits for the answer. */
    public static void typeLogin(Activity loginScreen, String user, String password) throws InterruptedException {
        ((EditText) loginScreen.findViewById(R.id.login_username)).setText(user);
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText(password);
        loginScreen.findViewById(R.id.login_button).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(loginScreen).peekNextStartedActivity() != null || shownDialog() != null);
    }

    /** The dialog on top, if one is showing (the progress dialog does not count). */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.utils_progress_text) == null ? dialog : null;
    }

    private static Activity launch(Intent intent) {
        Activity activity = (Activity) Robolectric.buildActivity(classOf(intent), intent).setup().get();
        settle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activities the app asked for, as the device would, and gives the one on top. */
    private static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(next);
        }
        return activity;
    }

    /** Lets the main looper and the app's background answers run for a moment, and any first sync finish. */
    private static void settle() {
        for (int i = 0; i < 150 || syncing() && i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static boolean syncing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.waveLoadingView) != null)
                return true;
        return false;
    }

    /** Prints the screen: the title, the views in order, the menus and any dialog on top. */
    static void print(Activity activity, StringBuilder out) {
        out.append("=== ").append(activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                && ((AppCompatActivity) activity).getSupportActionBar().getTitle() != null)
            out.append(": ").append(((AppCompatActivity) activity).getSupportActionBar().getTitle());
        out.append(" ===\n");
        List<String> lines = new ArrayList<>();
        views(activity.getWindow().getDecorView(), lines);
        for (String line : lines)
            out.append("  ").append(line).append('\n');
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("  [dialog] ").append(String.join(" | ", texts(dialog.getWindow().getDecorView()))).append('\n');
            }
        }
    }

    /** The visible texts, fields, buttons and menus under the view, in order. */
    public static List<String> texts(View view) {
        List<String> lines = new ArrayList<>();
        views(view, lines);
        return lines;
    }

    private static void views(View view, List<String> lines) {
        if (view instanceof NavigationView) {
            // in the closed drawer
            lines.add("[side menu] " + items(((NavigationView) view).getMenu()));
            return;
        }
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof BottomNavigationView) {
            lines.add("[tabs] " + items(((BottomNavigationView) view).getMenu()));
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            lines.add("[field] " + (edit.getHint() == null ? "" : edit.getHint()) + ": " + edit.getText());
        } else if (view instanceof Button) {
            lines.add("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
                lines.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                views(group.getChildAt(i), lines);
        }
    }

    private static String items(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
        return String.join(", ", titles);
    }
}
