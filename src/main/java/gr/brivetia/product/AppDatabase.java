/*
 * Holds the Room database for all sixteen entity tables and hands out one shared instance through
 * getAppDatabase, which callers must go through before asking for any DAO. The settings and offers
 * DAOs are built lazily on first request and cached on that instance, while Room generates the
 * other DAO methods. The schema is at version 1, and a version change with no migration drops and
 * recreates the tables rather than failing.
 */
package gr.brivetia.product;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import gr.brivetia.product.objects.Address;
import gr.brivetia.product.objects.AddressDao;
import gr.brivetia.product.objects.Category;
import gr.brivetia.product.objects.CategoryDao;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.objects.CustomerDao;
import gr.brivetia.product.objects.Filters;
import gr.brivetia.product.objects.FiltersDao;
import gr.brivetia.product.objects.GroupDao;
import gr.brivetia.product.objects.Groups;
import gr.brivetia.product.objects.MCategoryDao;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.ModulesDao;
import gr.brivetia.product.objects.MotherCategory;
import gr.brivetia.product.objects.News;
import gr.brivetia.product.objects.NewsDao;
import gr.brivetia.product.objects.Notifications;
import gr.brivetia.product.objects.NotificationsDao;
import gr.brivetia.product.objects.Offers;
import gr.brivetia.product.objects.OffersDao;
import gr.brivetia.product.objects.OffersDao_Impl;
import gr.brivetia.product.objects.Order;
import gr.brivetia.product.objects.OrderDao;
import gr.brivetia.product.objects.Part;
import gr.brivetia.product.objects.PartDao;
import gr.brivetia.product.objects.Product;
import gr.brivetia.product.objects.ProductDao;
import gr.brivetia.product.objects.ProductOrder;
import gr.brivetia.product.objects.ProductOrderDao;
import gr.brivetia.product.objects.RecentSearch;
import gr.brivetia.product.objects.RecentSearchDao;
import gr.brivetia.product.objects.SettingDao;
import gr.brivetia.product.objects.SettingDao_Impl;
import gr.brivetia.product.objects.SettingsO;

/**
 * The app's one database. The code queries it on the main thread too, so main-thread queries are
 * allowed. Settings and offers go through the kept SettingDao_Impl and OffersDao_Impl; Room
 * implements the other DAOs.
 */
@Database(entities = {SettingsO.class, Offers.class, Order.class, Product.class, ProductOrder.class,
        Category.class, MotherCategory.class, Customer.class, Address.class, News.class,
        Notifications.class, Modules.class, Filters.class, RecentSearch.class, Groups.class, Part.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Shared across the process and guarded by the class lock that getAppDatabase holds, so two
    // first calls cannot build two databases.
    private static AppDatabase instance;
    /** The application the instance belongs to: a new application (a new run) gets its own. */
    private static Context application;

    // Cached per database instance; a rebuilt database starts with both fields null, so its DAOs
    // are bound to the new instance and not to the old one.
    private SettingDao settingDao;
    private OffersDao offersDao;

    public static synchronized AppDatabase getAppDatabase(Context context) {
        // The application check is by identity: the same application object reuses the instance,
        // and a different one replaces it, dropping the old instance's cached DAOs with it.
        if (instance == null || application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            // Every instance opens the same database name, so a rebuilt instance reads the rows an
            // earlier one wrote; only a schema version change wipes them.
            instance = Room.databaseBuilder(application, AppDatabase.class, "brivetia-database")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    // Creates the settings DAO once per instance; synchronized on the instance so concurrent first
    // callers receive the same object.
    public synchronized SettingDao settingDao() {
        if (settingDao == null) {
            settingDao = new SettingDao_Impl(this);
        }
        return settingDao;
    }

    // Same lazy, synchronized creation as settingDao, for the offers DAO.
    public synchronized OffersDao offersDao() {
        if (offersDao == null) {
            offersDao = new OffersDao_Impl(this);
        }
        return offersDao;
    }

    // These DAOs are implemented by Room from the @Database annotation; repeated calls are served
    // by Room's generated code.
    public abstract ProductDao productDao();

    public abstract ProductOrderDao productOrderDao();

    public abstract NewsDao newsDao();

    public abstract ModulesDao modulesDao();

    public abstract CategoryDao categoryDao();

    public abstract MCategoryDao mcategoryDao();

    public abstract CustomerDao customerDao();

    public abstract AddressDao addressDao();

    public abstract FiltersDao filtersDao();

    public abstract OrderDao orderDao();

    public abstract RecentSearchDao recentSearchDao();

    public abstract GroupDao groupDao();

    public abstract PartDao partDao();

    public abstract NotificationsDao notificationsDao();
}
