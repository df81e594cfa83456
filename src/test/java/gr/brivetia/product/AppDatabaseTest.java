/*
 * Checks the app's database under Robolectric. A setting stored with a colour map can be read back
 * by its name. Each order query returns only the orders carrying its flag, and only the given
 * customer's orders where it takes one. setUp empties both tables before every test, so each test
 * sees only the rows it inserts itself.
 */
package gr.brivetia.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gr.brivetia.product.objects.Order;
import gr.brivetia.product.objects.OrderDao;
import gr.brivetia.product.objects.SettingDao;
import gr.brivetia.product.objects.SettingsO;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDatabase database;

    @Before
    public void setUp() {
        database = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication());
        // Both tables are cleared so rows from an earlier test cannot add to the lists or names
        // checked here.
        database.settingDao().cleanTable();
        database.orderDao().cleanTable();
    }

    @Test
    public void settingsKeepARowWithItsColoursByName() {
        SettingDao settings = database.settingDao();
        SettingsO layout = new SettingsO();
        layout.setName("layout");
        layout.setStatus(true);
        Map<String, String> colors = new HashMap<>();
        colors.put("mainColor", "#112233");
        colors.put("textColor", "#FFFFFF");
        layout.setColors(colors);
        settings.insert(layout);

        SettingsO stored = settings.getSetting("layout");
        assertEquals("layout", stored.getName());
        assertEquals(true, stored.getStatus());
        // Map equality compares entries rather than order, so every key must come back with its
        // exact value.
        assertEquals(colors, stored.getColors());
        // A name that was never inserted is expected to give null rather than an empty setting.
        assertNull(settings.getSetting("balance"));
    }

    @Test
    public void orderListsSelectOnlyTheirOwnOrders() {
        OrderDao orders = database.orderDao();
        // Each order sets exactly one of the four flags, so a query matching on the wrong flag
        // would return an extra comment.
        orders.insert(order("favourite C1", "C1", true, false, false, false),
                order("favourite C2", "C2", true, false, false, false),
                order("pending", "C1", false, true, false, false),
                order("offline", "C1", false, false, true, false),
                order("saved C1", "C1", false, false, false, true),
                order("saved C2", "C2", false, false, false, true));

        // Only one of C1's four orders is a favourite, so this checks the customer filter and the
        // flag filter together.
        assertEquals(List.of("favourite C1"), comments(orders.getFavoritesOrder("C1")));
        // List equality depends on order, so these expectations assume rows come back in insertion
        // order.
        assertEquals(List.of("favourite C1", "favourite C2"), comments(orders.getFavoritesOrderUser()));
        assertEquals(List.of("pending"), comments(orders.getPendingOrders()));
        assertEquals(List.of("offline"), comments(orders.getOfflineOrder()));
        assertEquals(List.of("saved C2"), comments(orders.getOrder("C2")));
        assertEquals(List.of("saved C1", "saved C2"), comments(orders.getOrdersUser()));
    }

    private static Order order(String comments, String customer, boolean favorite, boolean pending,
                               boolean offline, boolean saved) {
        Order order = new Order();
        order.setComments(comments);
        order.setCustomer(customer);
        order.setFavorite(favorite);
        order.setPending(pending);
        order.setOffline(offline);
        order.setSaved(saved);
        return order;
    }

    /**
     * Reduces orders to their comments in their original order, so each check compares readable
     * labels.
     */
    private static List<String> comments(List<Order> orders) {
        List<String> comments = new ArrayList<>();
        for (Order order : orders) {
            comments.add(order.getComments());
        }
        return comments;
    }
}
