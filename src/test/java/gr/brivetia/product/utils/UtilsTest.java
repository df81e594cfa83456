/*
 * Robolectric unit tests of Utils helpers: storing a settings and modules answer and reading it
 * back through the Room DAOs, applying price and balance answers to products by their codes,
 * portion arithmetic, and text helpers for accents and two-language strings joined by a bar. The
 * settings test also shows that checkForEmptyDatabase gives false before any product is stored and
 * true once one is inserted.
 */
package gr.brivetia.product.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.SettingsO;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Utils utils = new Utils();

    /** As OrderFragment.syncSettings stores a settings answer. */
    @Test
    public void settingsAnswerIsWhatTheDaosReturn() {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject answer = JsonParser.parseString("{"
                + "\"settings\":[{\"name\":\"layout\",\"status\":true,\"logo\":\"logo.png\","
                + "\"colors\":{\"mainColor\":\"#1565C0\",\"action_bar\":\"#FFFFFF\"}},"
                + "{\"name\":\"balance\",\"status\":false}],"
                + "\"modules\":[{\"alias\":\"simple_search\",\"name\":\"Search\",\"visible\":true,\"ordering\":1},"
                + "{\"alias\":\"part_search\",\"name\":\"Parts\",\"visible\":false,\"ordering\":2}]}").getAsJsonObject();
        // cleanForSettingsStart runs first so the checks start from a state where
        // checkForEmptyDatabase gives false.
        utils.cleanForSettingsStart(context);
        assertFalse(utils.checkForEmptyDatabase(context));

        utils.parse_settings(context, answer.getAsJsonArray("settings"));
        utils.parse_modules(answer.getAsJsonArray("modules"));

        AppDatabase db = AppDatabase.getAppDatabase(context);
        SettingsO layout = db.settingDao().getSetting("layout");
        assertEquals("logo.png", layout.getLogo());
        // The colors object is stored as a map whose keys are the Utils.mainColor and
        // Utils.action_bar constants.
        assertEquals("#1565C0", layout.getColors().get(Utils.mainColor));
        // checkForWhite gives true for the action bar color "#FFFFFF".
        assertTrue(utils.checkForWhite(layout.getColors().get(Utils.action_bar)));
        // The balance setting, stored with status false, makes checkFoNotFoundSetting give false.
        assertFalse(utils.checkFoNotFoundSetting(db.settingDao().getSetting("balance")));
        // A setting name that is not in the answer gives null from the DAO.
        assertNull(db.settingDao().getSetting("price"));
        Modules search = db.modulesDao().getModuleAlias("simple_search");
        assertEquals("Search", search.getName());
        // checkForModuleStatus follows each module's visible flag: true for simple_search and
        // false for part_search, yet both modules are stored.
        assertTrue(utils.checkForModuleStatus("simple_search", context));
        assertFalse(utils.checkForModuleStatus("part_search", context));
        assertEquals(2, db.modulesDao().getModules().size());
        // Settings alone (as the login stores them) are not yet a synced database.
        assertFalse(utils.checkForEmptyDatabase(context));
        List<Product> products = new ArrayList<>();
        products.add(new Product("A1"));
        db.productDao().insertAll(products);
        assertTrue(utils.checkForEmptyDatabase(context));
    }

    @Test
    public void pricesAndBalancesGoToTheProductsOfTheirCodes() {
        List<Product> products = new ArrayList<>();
        products.add(new Product("A1"));
        products.add(new Product("B2"));
        products.add(new Product("C3"));
        products.get(2).setByRequest(true);
        List<Product> priced = utils.parse_for_prices(JsonParser.parseString(
                "[{\"ItemCode\":\"B2\",\"WholeSale_Price\":12.5},{\"Other\":1}]").getAsJsonArray(), products);
        List<Product> balanced = utils.parse_for_balance(JsonParser.parseString(
                "[{\"ItemCode\":\"A1\",\"Balance\":25},{\"ItemCode\":\"B2\",\"Balance\":0},"
                        + "{\"ItemCode\":\"C3\",\"Balance\":0}]").getAsJsonArray(), products);

        // Both parse methods return the list they were given, with its products updated in place.
        assertSame(products, priced);
        assertSame(products, balanced);
        // A1 has no price entry, so its price stays 0.
        assertEquals(0f, products.get(0).getPrice(), 0f);
        assertEquals(12.5f, products.get(1).getPrice(), 0f);
        // Balances map to avail1 as follows: A1 with 25 gives 3, B2 with 0 gives 1, and C3 with 0
        // gives 0 because it was marked by-request.
        assertEquals(3, products.get(0).getAvail1());
        assertEquals(1, products.get(1).getAvail1());
        assertEquals(0, products.get(2).getAvail1());
    }

    @Test
    public void portionsFollowMinimumAndMultiple() {
        // In the four-argument form, true from 0 gives 6 and true from 6 gives 8, while false from
        // 6 gives 0 and false from 0 gives -1.
        assertEquals(6, utils.checkForVariousPortionFields(true, 0, 2, 6));
        assertEquals(8, utils.checkForVariousPortionFields(true, 6, 2, 6));
        assertEquals(0, utils.checkForVariousPortionFields(false, 6, 2, 6));
        assertEquals(-1, utils.checkForVariousPortionFields(false, 0, 2, 6));
        // In the three-argument form, 9 with 5 and 6 gives 10, and 1 with 2 and 6 gives 6.
        assertEquals(10, utils.checkForVariousPortionFields(9, 5, 6));
        assertEquals(6, utils.checkForVariousPortionFields(1, 2, 6));
    }

    @Test
    public void textHelpers() {
        Context context = RuntimeEnvironment.getApplication();
        // Greek tonos and dialytika are removed and the letter case is kept.
        assertEquals("ΕΛΑΣΤΙΚΑ ελαστικα αυλος", utils.removeAccent("ΕΛΑΣΤΙΚΆ ελαστικά αΰλος"));
        // In the default, non-Greek locale the half after the bar is returned. With an empty
        // second half, true falls back to the first half while false gives an empty string. Text
        // without a bar comes back unchanged, and null gives an empty string.
        assertEquals("Tyres", utils.getTranlation(context, "Ελαστικά|Tyres", true));
        assertEquals("Ελαστικά", utils.getTranlation(context, "Ελαστικά|", true));
        assertEquals("", utils.getTranlation(context, "Ελαστικά|", false));
        assertEquals("plain", utils.getTranlation(context, "plain", false));
        assertEquals("", utils.getTranlation(context, null, true));
    }

    @Test
    @Config(qualifiers = "el")
    public void greekHalfInGreek() {
        // With the el qualifier the half before the bar is returned, even with false.
        assertEquals("Ελαστικά", utils.getTranlation(RuntimeEnvironment.getApplication(), "Ελαστικά|Tyres", false));
    }
}
