/*
 * Stores and loads app settings rows in the `settings` table through Room. The constructor
 * prepares three statement adapters and one shared DELETE, and insert, delete, update and
 * cleanTable reuse them. Each of those four write methods runs its statement inside its own
 * transaction on the shared RoomDatabase. The two readers run a SELECT, look up each column index
 * by name, and copy rows into new SettingsO objects, turning 0/1 columns back into Boolean and
 * colors text back into a map. Write binds and read lookups must agree on the same 42 column
 * names.
 */
package gr.brivetia.product.objects;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import gr.brivetia.product.utils.StringMapConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no row data of its own: its state is the database handle and the reusable statement
 * objects built from it, so an instance only works against the RoomDatabase given to the
 * constructor.
 */
public final class SettingDao_Impl implements SettingDao {
  /**
   * Shared handle. Every public method runs the suspending-transaction guard on it, and every
   * transaction and query here is opened through it.
   */
  private final RoomDatabase __db;

  /**
   * Supplies the INSERT OR REPLACE text and the 42-value binding used by insert. It holds no
   * per-call state, so one instance serves every insert call.
   */
  private final EntityInsertionAdapter<SettingsO> __insertionAdapterOfSettingsO;

  /**
   * Binds only the name into the DELETE used by delete, so a SettingsO with nothing but its name
   * set is enough to remove the matching row.
   */
  private final EntityDeletionOrUpdateAdapter<SettingsO> __deletionAdapterOfSettingsO;

  /**
   * Binds the 42 column values plus the name again for the WHERE clause, 43 placeholders in total,
   * for use by update.
   */
  private final EntityDeletionOrUpdateAdapter<SettingsO> __updateAdapterOfSettingsO;

  /**
   * Pooled whole-table DELETE. Each use must acquire it and later release it, which cleanTable
   * does around its transaction.
   */
  private final SharedSQLiteStatement __preparedStmtOfCleanTable;

  /**
   * No SQL runs here. Each anonymous adapter only supplies its query text and how to bind a
   * SettingsO into it, so building the object touches no rows.
   */
  public SettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter. Its bind method is called once per object handed to insert, each time on the
    // same prepared statement.
    this.__insertionAdapterOfSettingsO = new EntityInsertionAdapter<SettingsO>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique or primary key removes the old row and
        // writes the new one instead of failing. The column list order fixes what each bind index
        // below means.
        return "INSERT OR REPLACE INTO `settings` (`name`,`time`,`plusAftertime`,`plusBeforetime`,`logo`,`mainColor`,`textColor`,`buttonColor`,`tabColor`,`sideMenuColor`,`headerColor`,`email`,`map`,`phone`,`fax`,`site`,`address`,`status`,`multiAddress`,`mainScreen`,`header`,`tabs`,`tabsMenu`,`layout`,`tabIcons`,`navigationButtonColor`,`navigationButtontextColor`,`actionBarColor`,`saveButton`,`cancelButton`,`orderButton`,`MoreButton`,`backgroundColor`,`tabsTextColor`,`textColorSideMenu`,`checkoutHeaderTextColor`,`discount`,`facebook`,`youtube`,`instagram`,`linkedin`,`colors`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingsO value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTime());
        }
        if (value.getPlusAftertime() == null) {
          stmt.bindNull(3);
        } else {
          // The whole-number fields (plusAftertime, plusBeforetime, mainScreen, tabs, tabsMenu,
          // layout) are bound with bindLong, which widens the Integer to long. The readers below
          // bring them back with getInt.
          stmt.bindLong(3, value.getPlusAftertime());
        }
        if (value.getPlusBeforetime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPlusBeforetime());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLogo());
        }
        if (value.getMainColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMainColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextColor());
        }
        if (value.getButtonColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getButtonColor());
        }
        if (value.getTabColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTabColor());
        }
        if (value.getSideMenuColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSideMenuColor());
        }
        if (value.getHeaderColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeaderColor());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        if (value.getMap() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMap());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPhone());
        }
        if (value.getFax() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFax());
        }
        if (value.getSite() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSite());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAddress());
        }
        // Boolean fields are stored as integers: true becomes 1, false becomes 0, and null stays
        // NULL. The value is put in an Integer first, so a null Boolean is never unboxed, which
        // would throw.
        final Integer _tmp;
        if (value.getStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp);
        }
        if (value.getMultiAddress() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMultiAddress());
        }
        // mainScreen is a number column like plusAftertime, not a 0/1 flag, so any stored integer
        // is kept as is.
        if (value.getMainScreen() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getMainScreen());
        }
        // header uses the same 1/0/NULL encoding as status and goes to index 21.
        final Integer _tmp_1;
        if (value.getHeader() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getHeader() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_1);
        }
        if (value.getTabs() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getTabs());
        }
        if (value.getTabsMenu() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getTabsMenu());
        }
        if (value.getLayout() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getLayout());
        }
        // tabIcons follows the same 1/0/NULL encoding and goes to index 25.
        final Integer _tmp_2;
        if (value.getTabIcons() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getTabIcons() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_2);
        }
        if (value.getNavigationButtonColor() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNavigationButtonColor());
        }
        if (value.getNavigationButtontextColor() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getNavigationButtontextColor());
        }
        if (value.getActionBarColor() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getActionBarColor());
        }
        if (value.getSaveButton() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSaveButton());
        }
        if (value.getCancelButton() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCancelButton());
        }
        if (value.getOrderButton() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getOrderButton());
        }
        if (value.getMoreButton() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMoreButton());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getBackgroundColor());
        }
        if (value.getTabsTextColor() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getTabsTextColor());
        }
        if (value.getTextColorSideMenu() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getTextColorSideMenu());
        }
        if (value.getCheckoutHeaderTextColor() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCheckoutHeaderTextColor());
        }
        if (value.getDiscount() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getDiscount());
        }
        if (value.getFacebook() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getFacebook());
        }
        if (value.getYoutube() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getYoutube());
        }
        if (value.getInstagram() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getInstagram());
        }
        if (value.getLinkedin() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getLinkedin());
        }
        // The colors map becomes a single text value through StringMapConverter.fromStringMap.
        // Whatever string it returns is bound as is, and a null return is stored as NULL.
        final String _tmp_3 = StringMapConverter.fromStringMap(value.getColors());
        if (_tmp_3 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp_3);
        }
      }
    };
    // Delete adapter. It matches rows by name only, so every other field of the passed object is
    // ignored.
    this.__deletionAdapterOfSettingsO = new EntityDeletionOrUpdateAdapter<SettingsO>(__db) {
      @Override
      public String createQuery() {
        // Only rows whose name equals the bound value are removed. A SettingsO with a null name
        // binds NULL, and `name = NULL` is never true in SQL, so that call deletes nothing.
        return "DELETE FROM `settings` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingsO value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    // Update adapter. It rewrites every column of the row that matches the object's name.
    this.__updateAdapterOfSettingsO = new EntityDeletionOrUpdateAdapter<SettingsO>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception, and that
        // also rolls back the surrounding update transaction. The target row is chosen by the last
        // placeholder.
        return "UPDATE OR ABORT `settings` SET `name` = ?,`time` = ?,`plusAftertime` = ?,`plusBeforetime` = ?,`logo` = ?,`mainColor` = ?,`textColor` = ?,`buttonColor` = ?,`tabColor` = ?,`sideMenuColor` = ?,`headerColor` = ?,`email` = ?,`map` = ?,`phone` = ?,`fax` = ?,`site` = ?,`address` = ?,`status` = ?,`multiAddress` = ?,`mainScreen` = ?,`header` = ?,`tabs` = ?,`tabsMenu` = ?,`layout` = ?,`tabIcons` = ?,`navigationButtonColor` = ?,`navigationButtontextColor` = ?,`actionBarColor` = ?,`saveButton` = ?,`cancelButton` = ?,`orderButton` = ?,`MoreButton` = ?,`backgroundColor` = ?,`tabsTextColor` = ?,`textColorSideMenu` = ?,`checkoutHeaderTextColor` = ?,`discount` = ?,`facebook` = ?,`youtube` = ?,`instagram` = ?,`linkedin` = ?,`colors` = ? WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingsO value) {
        // Indexes 1 to 42 repeat the insert binding exactly, in the same order, and need the same
        // null handling.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTime());
        }
        if (value.getPlusAftertime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getPlusAftertime());
        }
        if (value.getPlusBeforetime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPlusBeforetime());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLogo());
        }
        if (value.getMainColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMainColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextColor());
        }
        if (value.getButtonColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getButtonColor());
        }
        if (value.getTabColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTabColor());
        }
        if (value.getSideMenuColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSideMenuColor());
        }
        if (value.getHeaderColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeaderColor());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        if (value.getMap() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMap());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPhone());
        }
        if (value.getFax() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFax());
        }
        if (value.getSite() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSite());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAddress());
        }
        final Integer _tmp;
        if (value.getStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp);
        }
        if (value.getMultiAddress() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMultiAddress());
        }
        if (value.getMainScreen() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getMainScreen());
        }
        final Integer _tmp_1;
        if (value.getHeader() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getHeader() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_1);
        }
        if (value.getTabs() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getTabs());
        }
        if (value.getTabsMenu() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getTabsMenu());
        }
        if (value.getLayout() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getLayout());
        }
        final Integer _tmp_2;
        if (value.getTabIcons() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getTabIcons() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_2);
        }
        if (value.getNavigationButtonColor() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNavigationButtonColor());
        }
        if (value.getNavigationButtontextColor() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getNavigationButtontextColor());
        }
        if (value.getActionBarColor() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getActionBarColor());
        }
        if (value.getSaveButton() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSaveButton());
        }
        if (value.getCancelButton() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCancelButton());
        }
        if (value.getOrderButton() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getOrderButton());
        }
        if (value.getMoreButton() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMoreButton());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getBackgroundColor());
        }
        if (value.getTabsTextColor() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getTabsTextColor());
        }
        if (value.getTextColorSideMenu() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getTextColorSideMenu());
        }
        if (value.getCheckoutHeaderTextColor() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCheckoutHeaderTextColor());
        }
        if (value.getDiscount() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getDiscount());
        }
        if (value.getFacebook() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getFacebook());
        }
        if (value.getYoutube() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getYoutube());
        }
        if (value.getInstagram() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getInstagram());
        }
        if (value.getLinkedin() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getLinkedin());
        }
        // Uses the same converter as insert, so a map read back by getSetting can be written again
        // unchanged.
        final String _tmp_3 = StringMapConverter.fromStringMap(value.getColors());
        if (_tmp_3 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp_3);
        }
        // The WHERE value is the same name already bound at index 1, so update can never rename a
        // row. An object whose name has no row matches nothing and changes nothing. For example,
        // an object named "main" rewrites only the row named "main".
        if (value.getName() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getName());
        }
      }
    };
    // Whole-table delete, shared between calls through acquire and release instead of being
    // rebuilt each time.
    this.__preparedStmtOfCleanTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of settings is removed.
        final String _query = "DELETE FROM settings";
        return _query;
      }
    };
  }

  /**
   * Writes all given objects in one transaction: either every row lands or, if any bind or write
   * throws, none do. With no arguments it commits an empty transaction.
   */
  @Override
  public void insert(final SettingsO... settings) {
    // Room's guard that throws when this blocking call is made from inside a suspending
    // transaction. It runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the shared insert statement once per object, in argument order, so a
      // later object with the same key replaces an earlier one.
      __insertionAdapterOfSettingsO.insert(settings);
      // Reached only when every insert succeeded. Without this call, endTransaction rolls all of
      // them back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike. It commits when the transaction was marked successful
      // and rolls back otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row matching this object's name, inside its own transaction.
   */
  @Override
  public void delete(final SettingsO setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is dropped here. Deleting a name that has
      // no row is not an error.
      __deletionAdapterOfSettingsO.handle(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each given object in one transaction, so a throwing row, for example an OR ABORT
   * constraint failure, undoes the rows updated before it.
   */
  @Override
  public void update(final SettingsO... settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the same prepared UPDATE once per object. The summed affected-row count is ignored,
      // so objects whose name has no row pass silently.
      __updateAdapterOfSettingsO.handleMultiple(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the settings table in one transaction.
   */
  @Override
  public void cleanTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the pool before the transaction starts and handed back only in
    // the finally block, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanTable.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, which is not used. An already
      // empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction on every path, so later cleanTable calls can reuse this
      // statement.
      __preparedStmtOfCleanTable.release(_stmt);
    }
  }

  /**
   * Looks up one settings row by its name.
   */
  @Override
  public SettingsO getSetting(final String id) {
    final String _sql = "SELECT * FROM settings where name=?";
    // Pooled query with one bind slot. It goes back to the pool in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. Since `name=NULL` is never true in SQL, the query then finds no row
    // and the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Same guard as the write methods: this read blocks the calling thread until the cursor is
    // filled.
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal. The cursor it returns is closed in the finally
    // block whatever happens.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read, so the order of
      // SELECT * does not matter. A column missing from the table makes getColumnIndexOrThrow
      // throw before any object is built.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfPlusAftertime = CursorUtil.getColumnIndexOrThrow(_cursor, "plusAftertime");
      final int _cursorIndexOfPlusBeforetime = CursorUtil.getColumnIndexOrThrow(_cursor, "plusBeforetime");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfMainColor = CursorUtil.getColumnIndexOrThrow(_cursor, "mainColor");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonColor");
      final int _cursorIndexOfTabColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tabColor");
      final int _cursorIndexOfSideMenuColor = CursorUtil.getColumnIndexOrThrow(_cursor, "sideMenuColor");
      final int _cursorIndexOfHeaderColor = CursorUtil.getColumnIndexOrThrow(_cursor, "headerColor");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfMap = CursorUtil.getColumnIndexOrThrow(_cursor, "map");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
      final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMultiAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "multiAddress");
      final int _cursorIndexOfMainScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "mainScreen");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfTabs = CursorUtil.getColumnIndexOrThrow(_cursor, "tabs");
      final int _cursorIndexOfTabsMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "tabsMenu");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfTabIcons = CursorUtil.getColumnIndexOrThrow(_cursor, "tabIcons");
      final int _cursorIndexOfNavigationButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "navigationButtonColor");
      final int _cursorIndexOfNavigationButtontextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "navigationButtontextColor");
      final int _cursorIndexOfActionBarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "actionBarColor");
      final int _cursorIndexOfSaveButton = CursorUtil.getColumnIndexOrThrow(_cursor, "saveButton");
      final int _cursorIndexOfCancelButton = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelButton");
      final int _cursorIndexOfOrderButton = CursorUtil.getColumnIndexOrThrow(_cursor, "orderButton");
      final int _cursorIndexOfMoreButton = CursorUtil.getColumnIndexOrThrow(_cursor, "MoreButton");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfTabsTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tabsTextColor");
      final int _cursorIndexOfTextColorSideMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "textColorSideMenu");
      final int _cursorIndexOfCheckoutHeaderTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutHeaderTextColor");
      final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
      final int _cursorIndexOfFacebook = CursorUtil.getColumnIndexOrThrow(_cursor, "facebook");
      final int _cursorIndexOfYoutube = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube");
      final int _cursorIndexOfInstagram = CursorUtil.getColumnIndexOrThrow(_cursor, "instagram");
      final int _cursorIndexOfLinkedin = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedin");
      final int _cursorIndexOfColors = CursorUtil.getColumnIndexOrThrow(_cursor, "colors");
      final SettingsO _result;
      // Only the first row is read. If no row matches, the result is null rather than an empty
      // SettingsO.
      if (_cursor.moveToFirst()) {
        _result = new SettingsO();
        // Text columns are passed to their setters exactly as getString returns them, with no
        // isNull check.
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setTime(_cursor.getString(_cursorIndexOfTime));
        // Number columns are tested with isNull first, so a stored NULL reaches the setter as null
        // instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfPlusAftertime)) {
          _result.setPlusAftertime(null);
        } else {
          _result.setPlusAftertime(_cursor.getInt(_cursorIndexOfPlusAftertime));
        }
        if (_cursor.isNull(_cursorIndexOfPlusBeforetime)) {
          _result.setPlusBeforetime(null);
        } else {
          _result.setPlusBeforetime(_cursor.getInt(_cursorIndexOfPlusBeforetime));
        }
        _result.setLogo(_cursor.getString(_cursorIndexOfLogo));
        _result.setMainColor(_cursor.getString(_cursorIndexOfMainColor));
        _result.setTextColor(_cursor.getString(_cursorIndexOfTextColor));
        _result.setButtonColor(_cursor.getString(_cursorIndexOfButtonColor));
        _result.setTabColor(_cursor.getString(_cursorIndexOfTabColor));
        _result.setSideMenuColor(_cursor.getString(_cursorIndexOfSideMenuColor));
        _result.setHeaderColor(_cursor.getString(_cursorIndexOfHeaderColor));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setMap(_cursor.getString(_cursorIndexOfMap));
        _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _result.setFax(_cursor.getString(_cursorIndexOfFax));
        _result.setSite(_cursor.getString(_cursorIndexOfSite));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        // Booleans are decoded in two steps. NULL stays null; otherwise any nonzero value counts
        // as true. For example, a stored 1 or 2 gives true, and 0 gives false.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _result.setStatus(_tmp_1);
        _result.setMultiAddress(_cursor.getString(_cursorIndexOfMultiAddress));
        if (_cursor.isNull(_cursorIndexOfMainScreen)) {
          _result.setMainScreen(null);
        } else {
          _result.setMainScreen(_cursor.getInt(_cursorIndexOfMainScreen));
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfHeader);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        // Same decoding as status. A header column holding NULL leaves the field null, which the
        // 1/0 write path can produce from a null Boolean.
        _result.setHeader(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfTabs)) {
          _result.setTabs(null);
        } else {
          _result.setTabs(_cursor.getInt(_cursorIndexOfTabs));
        }
        if (_cursor.isNull(_cursorIndexOfTabsMenu)) {
          _result.setTabsMenu(null);
        } else {
          _result.setTabsMenu(_cursor.getInt(_cursorIndexOfTabsMenu));
        }
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _result.setLayout(null);
        } else {
          _result.setLayout(_cursor.getInt(_cursorIndexOfLayout));
        }
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTabIcons)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfTabIcons);
        }
        final Boolean _tmp_5;
        if (_tmp_4 == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmp_4 != 0;
        }
        _result.setTabIcons(_tmp_5);
        // These remaining text columns, through linkedin, copy straight from getString like the
        // earlier ones.
        _result.setNavigationButtonColor(_cursor.getString(_cursorIndexOfNavigationButtonColor));
        _result.setNavigationButtontextColor(_cursor.getString(_cursorIndexOfNavigationButtontextColor));
        _result.setActionBarColor(_cursor.getString(_cursorIndexOfActionBarColor));
        _result.setSaveButton(_cursor.getString(_cursorIndexOfSaveButton));
        _result.setCancelButton(_cursor.getString(_cursorIndexOfCancelButton));
        _result.setOrderButton(_cursor.getString(_cursorIndexOfOrderButton));
        _result.setMoreButton(_cursor.getString(_cursorIndexOfMoreButton));
        _result.setBackgroundColor(_cursor.getString(_cursorIndexOfBackgroundColor));
        _result.setTabsTextColor(_cursor.getString(_cursorIndexOfTabsTextColor));
        _result.setTextColorSideMenu(_cursor.getString(_cursorIndexOfTextColorSideMenu));
        _result.setCheckoutHeaderTextColor(_cursor.getString(_cursorIndexOfCheckoutHeaderTextColor));
        _result.setDiscount(_cursor.getString(_cursorIndexOfDiscount));
        _result.setFacebook(_cursor.getString(_cursorIndexOfFacebook));
        _result.setYoutube(_cursor.getString(_cursorIndexOfYoutube));
        _result.setInstagram(_cursor.getString(_cursorIndexOfInstagram));
        _result.setLinkedin(_cursor.getString(_cursorIndexOfLinkedin));
        // The colors text is handed to StringMapConverter.fromString to rebuild the map. It is
        // called even when the column is NULL, so what such a row yields depends on that
        // converter.
        _result.setColors(StringMapConverter.fromString(_cursor.getString(_cursorIndexOfColors)));
      } else {
        // No matching row, so the caller receives null and must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      // Both cleanups run on every path, including when a column lookup or a setter throws, so
      // neither the cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row and maps each one exactly as getSetting maps its single row. Rows come back in
   * whatever order SQLite returns them, since the query has no ORDER BY.
   */
  @Override
  public List<SettingsO> getSettings() {
    final String _sql = "SELECT * FROM settings";
    // No arguments, so the pooled query is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Index lookups run once for the whole cursor and are reused for every row in the loop
      // below.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfPlusAftertime = CursorUtil.getColumnIndexOrThrow(_cursor, "plusAftertime");
      final int _cursorIndexOfPlusBeforetime = CursorUtil.getColumnIndexOrThrow(_cursor, "plusBeforetime");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfMainColor = CursorUtil.getColumnIndexOrThrow(_cursor, "mainColor");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonColor");
      final int _cursorIndexOfTabColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tabColor");
      final int _cursorIndexOfSideMenuColor = CursorUtil.getColumnIndexOrThrow(_cursor, "sideMenuColor");
      final int _cursorIndexOfHeaderColor = CursorUtil.getColumnIndexOrThrow(_cursor, "headerColor");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfMap = CursorUtil.getColumnIndexOrThrow(_cursor, "map");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
      final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMultiAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "multiAddress");
      final int _cursorIndexOfMainScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "mainScreen");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfTabs = CursorUtil.getColumnIndexOrThrow(_cursor, "tabs");
      final int _cursorIndexOfTabsMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "tabsMenu");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfTabIcons = CursorUtil.getColumnIndexOrThrow(_cursor, "tabIcons");
      final int _cursorIndexOfNavigationButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "navigationButtonColor");
      final int _cursorIndexOfNavigationButtontextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "navigationButtontextColor");
      final int _cursorIndexOfActionBarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "actionBarColor");
      final int _cursorIndexOfSaveButton = CursorUtil.getColumnIndexOrThrow(_cursor, "saveButton");
      final int _cursorIndexOfCancelButton = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelButton");
      final int _cursorIndexOfOrderButton = CursorUtil.getColumnIndexOrThrow(_cursor, "orderButton");
      final int _cursorIndexOfMoreButton = CursorUtil.getColumnIndexOrThrow(_cursor, "MoreButton");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfTabsTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tabsTextColor");
      final int _cursorIndexOfTextColorSideMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "textColorSideMenu");
      final int _cursorIndexOfCheckoutHeaderTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutHeaderTextColor");
      final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
      final int _cursorIndexOfFacebook = CursorUtil.getColumnIndexOrThrow(_cursor, "facebook");
      final int _cursorIndexOfYoutube = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube");
      final int _cursorIndexOfInstagram = CursorUtil.getColumnIndexOrThrow(_cursor, "instagram");
      final int _cursorIndexOfLinkedin = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedin");
      final int _cursorIndexOfColors = CursorUtil.getColumnIndexOrThrow(_cursor, "colors");
      // Presized to the row count. An empty table gives an empty list, never null.
      final List<SettingsO> _result = new ArrayList<SettingsO>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, the first
      // included, and stops after the last.
      while(_cursor.moveToNext()) {
        final SettingsO _item;
        // A new object for each row, so list entries share no state and changing one does not
        // touch another.
        _item = new SettingsO();
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setTime(_cursor.getString(_cursorIndexOfTime));
        if (_cursor.isNull(_cursorIndexOfPlusAftertime)) {
          _item.setPlusAftertime(null);
        } else {
          _item.setPlusAftertime(_cursor.getInt(_cursorIndexOfPlusAftertime));
        }
        if (_cursor.isNull(_cursorIndexOfPlusBeforetime)) {
          _item.setPlusBeforetime(null);
        } else {
          _item.setPlusBeforetime(_cursor.getInt(_cursorIndexOfPlusBeforetime));
        }
        _item.setLogo(_cursor.getString(_cursorIndexOfLogo));
        _item.setMainColor(_cursor.getString(_cursorIndexOfMainColor));
        _item.setTextColor(_cursor.getString(_cursorIndexOfTextColor));
        _item.setButtonColor(_cursor.getString(_cursorIndexOfButtonColor));
        _item.setTabColor(_cursor.getString(_cursorIndexOfTabColor));
        _item.setSideMenuColor(_cursor.getString(_cursorIndexOfSideMenuColor));
        _item.setHeaderColor(_cursor.getString(_cursorIndexOfHeaderColor));
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setMap(_cursor.getString(_cursorIndexOfMap));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setFax(_cursor.getString(_cursorIndexOfFax));
        _item.setSite(_cursor.getString(_cursorIndexOfSite));
        _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
        // Same two-step Boolean decoding as getSetting: NULL stays null and any nonzero value
        // becomes true.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.setStatus(_tmp_1);
        _item.setMultiAddress(_cursor.getString(_cursorIndexOfMultiAddress));
        if (_cursor.isNull(_cursorIndexOfMainScreen)) {
          _item.setMainScreen(null);
        } else {
          _item.setMainScreen(_cursor.getInt(_cursorIndexOfMainScreen));
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfHeader);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.setHeader(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfTabs)) {
          _item.setTabs(null);
        } else {
          _item.setTabs(_cursor.getInt(_cursorIndexOfTabs));
        }
        if (_cursor.isNull(_cursorIndexOfTabsMenu)) {
          _item.setTabsMenu(null);
        } else {
          _item.setTabsMenu(_cursor.getInt(_cursorIndexOfTabsMenu));
        }
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _item.setLayout(null);
        } else {
          _item.setLayout(_cursor.getInt(_cursorIndexOfLayout));
        }
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTabIcons)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfTabIcons);
        }
        final Boolean _tmp_5;
        if (_tmp_4 == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmp_4 != 0;
        }
        _item.setTabIcons(_tmp_5);
        _item.setNavigationButtonColor(_cursor.getString(_cursorIndexOfNavigationButtonColor));
        _item.setNavigationButtontextColor(_cursor.getString(_cursorIndexOfNavigationButtontextColor));
        _item.setActionBarColor(_cursor.getString(_cursorIndexOfActionBarColor));
        _item.setSaveButton(_cursor.getString(_cursorIndexOfSaveButton));
        _item.setCancelButton(_cursor.getString(_cursorIndexOfCancelButton));
        _item.setOrderButton(_cursor.getString(_cursorIndexOfOrderButton));
        _item.setMoreButton(_cursor.getString(_cursorIndexOfMoreButton));
        _item.setBackgroundColor(_cursor.getString(_cursorIndexOfBackgroundColor));
        _item.setTabsTextColor(_cursor.getString(_cursorIndexOfTabsTextColor));
        _item.setTextColorSideMenu(_cursor.getString(_cursorIndexOfTextColorSideMenu));
        _item.setCheckoutHeaderTextColor(_cursor.getString(_cursorIndexOfCheckoutHeaderTextColor));
        _item.setDiscount(_cursor.getString(_cursorIndexOfDiscount));
        _item.setFacebook(_cursor.getString(_cursorIndexOfFacebook));
        _item.setYoutube(_cursor.getString(_cursorIndexOfYoutube));
        _item.setInstagram(_cursor.getString(_cursorIndexOfInstagram));
        _item.setLinkedin(_cursor.getString(_cursorIndexOfLinkedin));
        // The colors column is rebuilt through the same converter call as in getSetting, once per
        // row.
        _item.setColors(StringMapConverter.fromString(_cursor.getString(_cursorIndexOfColors)));
        _result.add(_item);
      }
      // The list is filled in cursor order and returned before the finally block closes the
      // cursor.
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool on every path, including when mapping
      // a row throws midway.
      _cursor.close();
      _statement.release();
    }
  }
}
