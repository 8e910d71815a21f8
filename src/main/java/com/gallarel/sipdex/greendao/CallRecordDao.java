/*
 * Maps CallRecord objects to rows of the CALL_RECORD table for greenDAO. The Properties constants
 * give each field's column index and name, and createTable builds the table in the same order.
 * bindValues writes an entity into a statement at those indexes plus one, and the readEntity
 * methods read a cursor back from a given offset. After an insert, updateKeyAfterInsert copies the
 * new row id into the entity, which getKey and hasKey then report.
 */
package com.gallarel.sipdex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CALL_RECORD".
 */
public class CallRecordDao extends AbstractDao<CallRecord, Long> {

    public static final String TABLENAME = "CALL_RECORD";

    /**
     * Properties of entity CallRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the primary key column "_id". Each Property index equals the cursor offset
         * readEntity reads and is one less than the bind position, e.g. Number has index 5 and
         * binds at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property Period = new Property(2, int.class, "period", false, "PERIOD");
        public final static Property Incoming = new Property(3, boolean.class, "incoming", false, "INCOMING");
        public final static Property Missed = new Property(4, boolean.class, "missed", false, "MISSED");
        public final static Property Number = new Property(5, String.class, "number", false, "NUMBER");
        public final static Property Video = new Property(6, boolean.class, "video", false, "VIDEO");
        public final static Property Local = new Property(7, String.class, "local", false, "LOCAL");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
    }


    public CallRecordDao(DaoConfig config) {
        super(config);
    }

    public CallRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the id and text columns may be NULL, and the primitive fields are NOT NULL. With
        // AUTOINCREMENT, SQLite does not reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"PERIOD\" INTEGER NOT NULL ," + // 2: period
                "\"INCOMING\" INTEGER NOT NULL ," + // 3: incoming
                "\"MISSED\" INTEGER NOT NULL ," + // 4: missed
                "\"NUMBER\" TEXT," + // 5: number
                "\"VIDEO\" INTEGER NOT NULL ," + // 6: video
                "\"LOCAL\" TEXT," + // 7: local
                "\"NAME\" TEXT);"); // 8: name
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecord entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id the slot stays NULL, and SQLite assigns the next key for the INTEGER PRIMARY
        // KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getPeriod());
        // Booleans are written as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(4, entity.getIncoming() ? 1L : 0L);
        stmt.bindLong(5, entity.getMissed() ? 1L : 0L);

        String number = entity.getNumber();
        // A null number is left unbound, so the column is stored as NULL rather than as an empty
        // string.
        if (number != null) {
            stmt.bindString(6, number);
        }
        stmt.bindLong(7, entity.getVideo() ? 1L : 0L);

        String local = entity.getLocal();
        if (local != null) {
            stmt.bindString(8, local);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecord entity) {
        // Makes the same bindings as the DatabaseStatement version, for a raw SQLiteStatement.
        // Both methods must stay in step with each other and with createTable.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getPeriod());
        stmt.bindLong(4, entity.getIncoming() ? 1L : 0L);
        stmt.bindLong(5, entity.getMissed() ? 1L : 0L);

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(6, number);
        }
        stmt.bindLong(7, entity.getVideo() ? 1L : 0L);

        String local = entity.getLocal();
        if (local != null) {
            stmt.bindString(8, local);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CallRecord readEntity(Cursor cursor, int offset) {
        // The offset lets this reader handle columns that start later in a wider row. Each field
        // is read at offset plus its Property index, e.g. missed at offset + 4.
        CallRecord entity = new CallRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // date
            cursor.getInt(offset + 2), // period
            cursor.getShort(offset + 3) != 0, // incoming
            cursor.getShort(offset + 4) != 0, // missed
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // number
            cursor.getShort(offset + 6) != 0, // video
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // local
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CallRecord entity, int offset) {
        // Refills an existing object in place, in the same column order the new-object reader
        // uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setPeriod(cursor.getInt(offset + 2));
        entity.setIncoming(cursor.getShort(offset + 3) != 0);
        entity.setMissed(cursor.getShort(offset + 4) != 0);
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideo(cursor.getShort(offset + 6) != 0);
        entity.setLocal(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(CallRecord entity, long rowId) {
        // Puts the row id on the entity so later updates and deletes can find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallRecord entity) {
        // Expects a non-null entity; an entity counts as stored when its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls work for this entity type.
        return true;
    }

}
