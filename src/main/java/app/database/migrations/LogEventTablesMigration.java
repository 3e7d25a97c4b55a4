/*
 * Drops and recreates two log-event tables, so any rows they held are lost. The tables end up with
 * exactly the columns and keys defined here. The migration then runs one further shared schema
 * statement.
 */
package app.database.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;

/** Recreates the {@code log_event_dropped} and {@code global_log_event_state} tables. */
public final class LogEventTablesMigration implements SchemaManager.Migration {

    @Override
    public final void upgrade(SQLiteDatabase db) {
        // IF EXISTS lets both drops succeed even where a table was never created.
        db.execSQL("DROP TABLE IF EXISTS log_event_dropped");
        db.execSQL("DROP TABLE IF EXISTS global_log_event_state");

        // The composite key allows one dropped-count row per source and reason pair.
        db.execSQL(
                "CREATE TABLE log_event_dropped ("
                        + "log_source VARCHAR(45) NOT NULL,"
                        + "reason INTEGER NOT NULL,"
                        + "events_dropped_count BIGINT NOT NULL,"
                        + "PRIMARY KEY(log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)");
        db.execSQL(SchemaManager.c);
    }
}
