package normevan

import androidx.sqlite.db.SupportSQLiteDatabase

/** Stubs for database operations that are not supported. */
object NormeVan {

    @JvmStatic
    fun execSql(database: SupportSQLiteDatabase?, sql: String, args: Array<Any?>?) {
        // Every call fails, whatever the arguments; callers must not reach this path expecting the
        // SQL to run.
        throw UnsupportedOperationException()
    }

    @JvmStatic
    fun isWriteAheadLoggingEnabled(database: SupportSQLiteDatabase?): Boolean {
        // Always reports write-ahead logging as off, without looking at the database.
        return false
    }
}
