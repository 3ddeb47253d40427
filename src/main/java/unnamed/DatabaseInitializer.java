/*
 * Callback for running setup work on an open SQLite database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseInitializer {
    void initialize(SQLiteDatabase db);
}
