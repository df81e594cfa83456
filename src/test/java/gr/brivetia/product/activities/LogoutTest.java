/*
 * Logs in through typeLogin, stores one product, opens the main screen and picks Log out from its
 * side menu. After the confirmation dialog's confirm button, the screen must start LoginActivity
 * and the stored token must be gone. The product, setting and module tables must all end up empty.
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

import java.util.Collections;

import cn.pedant.SweetAlert.SweetAlertDialog;
import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.AppTestSupport;
import gr.brivetia.product.R;
import gr.brivetia.product.Start;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.utils.Utils;
import stubs.server.StubServer;

/** Logout from the side menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LogoutTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void afterTheConfirmationTheTablesAreClearedAndTheLoginShown() throws Exception {
        // The login fills the settings and modules tables, and the product row is added, so all
        // three start non-empty and their clearing can be seen.
        Start.typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo");
        AppDatabase db = AppDatabase.getAppDatabase(AppTestSupport.context());
        db.productDao().insertAll(Collections.singletonList(new Product("P001")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.logout, 0);
        // performIdentifierAction runs the item's handler without opening the drawer. The dialog
        // it shows is a SweetAlertDialog, so its confirm button is found by the library's id.
        SweetAlertDialog confirm = (SweetAlertDialog) Start.shownDialog();
        assertTrue(Start.texts(confirm.getWindow().getDecorView()).contains(main.getString(R.string.cancel_logout)));
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new Utils().check_for_token(main));
        // The tables are polled with idleUntil rather than checked once, so their clearing may
        // finish after the click has returned.
        AppTestSupport.idleUntil(() -> db.productDao().getRowCount() == 0 && db.settingDao().getSettings().isEmpty()
                && db.modulesDao().getModules().isEmpty());
    }
}
