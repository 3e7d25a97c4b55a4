package app.database.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;

/**
 * A {@link SchemaManager.Migration} that adds the {@code payload_encoding} column to the
 * {@code events} table.
 */
public final class EventPayloadEncodingMigration implements SchemaManager.Migration {

    @Override
    public final void upgrade(SQLiteDatabase db) {
        // Events stored before this migration get a null payload_encoding.
        db.execSQL("ALTER TABLE events ADD COLUMN payload_encoding TEXT");
    }
}
