/*
 * Implements the offers DAO on top of a RoomDatabase, turning Offers objects into SQL rows and
 * back. The constructor builds one statement adapter per write operation, each supplying its SQL
 * text and a bind step that maps getters to positional parameters; the public methods then run
 * those adapters inside a database transaction. Reads go through a cursor whose column positions
 * are looked up by name once and then reused for every row. Each public method first checks that
 * it is not running inside a suspending transaction before it touches the database.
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

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OffersDao_Impl implements OffersDao {
    // Database that all adapters and statements are bound to; it also supplies the transaction
    // calls each method uses.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Offers> __insertionAdapterOfOffers;

    private final EntityDeletionOrUpdateAdapter<Offers> __deletionAdapterOfOffers;

    private final EntityDeletionOrUpdateAdapter<Offers> __updateAdapterOfOffers;

    private final SharedSQLiteStatement __preparedStmtOfCleanTable;

    public OffersDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Uses INSERT OR REPLACE, so inserting an offer whose title already exists removes the old
        // row and writes the new one instead of failing. The bind order 1 to 6 must match the
        // column list in the SQL text.
        this.__insertionAdapterOfOffers = new EntityInsertionAdapter<Offers>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `offers` (`title`,`desciption`,`image`,`time_inserted`,`valid`,`codesProducts`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Offers value) {
                // Each field binds SQL NULL when its getter returns null, since bindString does
                // not accept a null value.
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
                if (value.getDesciption() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDesciption());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getImage());
                }
                if (value.getTime_inserted() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTime_inserted());
                }
                if (value.getValid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getValid());
                }
                if (value.getCodesProducts() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCodesProducts());
                }
            }
        };
        // Deletes by title alone, so only the key of the passed object matters and its other
        // fields are not compared.
        this.__deletionAdapterOfOffers = new EntityDeletionOrUpdateAdapter<Offers>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `offers` WHERE `title` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Offers value) {
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
            }
        };
        // Updates the row whose title equals the object's title, overwriting all six columns with
        // its values. Because parameter 7 repeats the title for the WHERE clause, setting title to
        // itself never renames a row. OR ABORT makes a constraint failure abort the statement.
        this.__updateAdapterOfOffers = new EntityDeletionOrUpdateAdapter<Offers>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `offers` SET `title` = ?,`desciption` = ?,`image` = ?,`time_inserted` = ?,`valid` = ?,`codesProducts` = ? WHERE `title` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Offers value) {
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
                if (value.getDesciption() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDesciption());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getImage());
                }
                if (value.getTime_inserted() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTime_inserted());
                }
                if (value.getValid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getValid());
                }
                if (value.getCodesProducts() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCodesProducts());
                }
                // Seventh parameter: an offer titled Summer binds Summer at 1 and again here at 7,
                // giving SET title = Summer and so on, WHERE title = Summer.
                if (value.getTitle() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTitle());
                }
            }
        };
        // One reusable statement for cleanTable; it is acquired and released around each call
        // rather than built every time.
        this.__preparedStmtOfCleanTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM offers";
                return _query;
            }
        };
    }

    @Override
    public void insert(Offers... offers) {
        // All offers in the array are written in one transaction: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
        // call. An empty array commits with no change.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfOffers.insert(offers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(Offers offer) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If no row has this title, nothing is deleted and no error is raised.
            __deletionAdapterOfOffers.handle(offer);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Offers... offers) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each offer is updated by its title; an offer whose title matches no row changes
            // nothing, and the affected-row count the adapter returns is discarded here.
            __updateAdapterOfOffers.handleMultiple(offers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void cleanTable() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfCleanTable.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfCleanTable.release(_stmt);
        }
    }

    @Override
    public List<Offers> getOffers() {
        final String _sql = "SELECT * FROM offers";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query with no cancellation signal; the cursor and the pooled query object are
        // both freed in finally, even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name, so the order of SELECT * columns does not
            // matter, and a missing column throws before any row is read.
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDesciption = CursorUtil.getColumnIndexOrThrow(_cursor, "desciption");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfTimeInserted = CursorUtil.getColumnIndexOrThrow(_cursor, "time_inserted");
            final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
            final int _cursorIndexOfCodesProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "codesProducts");
            // Capacity is the row count up front; an empty table returns an empty list, not null.
            final List<Offers> _result = new ArrayList<Offers>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Offers _item;
                _item = new Offers();
                final String _tmpTitle;
                // Each column is checked for SQL NULL first, so a NULL cell becomes a null field
                // rather than relying on getString for NULL cells.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpDesciption;
                if (_cursor.isNull(_cursorIndexOfDesciption)) {
                    _tmpDesciption = null;
                } else {
                    _tmpDesciption = _cursor.getString(_cursorIndexOfDesciption);
                }
                _item.setDesciption(_tmpDesciption);
                final String _tmpImage;
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = _cursor.getString(_cursorIndexOfImage);
                }
                _item.setImage(_tmpImage);
                final String _tmpTime_inserted;
                if (_cursor.isNull(_cursorIndexOfTimeInserted)) {
                    _tmpTime_inserted = null;
                } else {
                    _tmpTime_inserted = _cursor.getString(_cursorIndexOfTimeInserted);
                }
                _item.setTime_inserted(_tmpTime_inserted);
                final String _tmpValid;
                if (_cursor.isNull(_cursorIndexOfValid)) {
                    _tmpValid = null;
                } else {
                    _tmpValid = _cursor.getString(_cursorIndexOfValid);
                }
                _item.setValid(_tmpValid);
                final String _tmpCodesProducts;
                if (_cursor.isNull(_cursorIndexOfCodesProducts)) {
                    _tmpCodesProducts = null;
                } else {
                    _tmpCodesProducts = _cursor.getString(_cursorIndexOfCodesProducts);
                }
                _item.setCodesProducts(_tmpCodesProducts);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
