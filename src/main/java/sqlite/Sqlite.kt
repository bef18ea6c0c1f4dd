/*
 * SQLite open helper that records the database it opens into a shared DatabaseRef, so code holding
 * the ref reaches the database once the helper has opened it. DatabaseSpec groups the options
 * needed to open one.
 */
package sqlite

import android.content.Context
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseSpec(
    val context: Context,
    val name: String?,
    val errorHandler: DatabaseErrorHandler?,
    val writeAheadLogging: Boolean,
)

/** La base ouverte par le helper, gardée à la création puis à chaque ouverture. */
class DatabaseRef {
    /**
     * Null until the helper first creates or opens the database.
     */
    var database: SQLiteDatabase? = null
}

class AppDatabaseHelper(
    context: Context,
    name: String?,
    private val ref: DatabaseRef,
    errorHandler: DatabaseErrorHandler?,
) : SQLiteOpenHelper(context, name, null, 1, errorHandler) {
    override fun onCreate(db: SQLiteDatabase) {
        ref.database = db
    }

    /**
     * SQLiteOpenHelper calls onCreate only for a new file but calls onOpen on every open, so
     * setting the ref in both covers each path.
     */
    override fun onOpen(db: SQLiteDatabase) {
        ref.database = db
    }

    /**
     * The version is fixed at 1, so this is not called while it stays 1.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}
