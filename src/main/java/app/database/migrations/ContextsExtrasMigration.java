package app.database.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;

/**
 * A {@link SchemaManager.Migration} that adds the {@code extras} column to the
 * {@code transport_contexts} table and replaces its unique index with one that includes it.
 */
public final class ContextsExtrasMigration implements SchemaManager.Migration {

    @Override
    public final void upgrade(SQLiteDatabase db) {
        // Rows that already exist get a null extras value.
        db.execSQL("ALTER TABLE transport_contexts ADD COLUMN extras BLOB");
        db.execSQL(
                "CREATE UNIQUE INDEX contexts_backend_priority_extras on transport_contexts(backend_name,"
                        + " priority, extras)");
        // Dropped only after the wider index exists; the old index would reject rows that differ
        // only in extras.
        db.execSQL("DROP INDEX contexts_backend_priority");
    }
}
