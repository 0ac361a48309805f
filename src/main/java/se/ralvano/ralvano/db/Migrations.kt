/*
 * Holds the schema steps Room runs when it opens an older database file. MIGRATION_2_3 rebuilds
 * the Eatery table by copy, drop and rename, and MIGRATION_3_4 adds a column to Attraction and
 * creates the Ticket table. Room checks the resulting schema against the entities of the target
 * version and refuses to open the database on a mismatch.
 */
package se.ralvano.ralvano.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migrations {
    /**
     * SQLite cannot change a column definition in place, so the table is built under a new name,
     * filled from the old one and then swapped in.
     */
    val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE Eatery_new (" +
                        "id INTEGER NOT NULL, " +
                        "profile TEXT, " +
                        "phone TEXT, " +
                        "status TEXT, " +
                        "isOpen INTEGER NOT NULL, " +
                        "logoUrl TEXT, " +
                        "title TEXT NOT NULL, " +
                        "description TEXT NOT NULL, " +
                        "type TEXT NOT NULL, " +
                        "coordinates TEXT NOT NULL, " +
                        "linkUrl TEXT, " +
                        "images TEXT, " +
                        "distanceToUser REAL, " +
                        "PRIMARY KEY(id))"
            )
            // Copies every row column by column, so each listed column must exist in the version 2
            // Eatery table or the migration fails.
            database.execSQL("INSERT INTO Eatery_new (" +
                    "id, " +
                    "profile, " +
                    "phone, " +
                    "status, " +
                    "isOpen, " +
                    "logoUrl, " +
                    "title, " +
                    "description, " +
                    "type, " +
                    "coordinates, " +
                    "linkUrl, " +
                    "images, " +
                    "distanceToUser) " +
                    "SELECT " +
                    " id, " +
                    "profile, " +
                    "phone, " +
                    "status, " +
                    "isOpen, " +
                    "logoUrl, " +
                    "title, " +
                    "description, " +
                    "type, " +
                    "coordinates, " +
                    "linkUrl, " +
                    "images, " +
                    "distanceToUser " +
                    "FROM Eatery")

            // The drop must come before the rename, or the rename would collide with the existing
            // Eatery name.
            database.execSQL("DROP TABLE Eatery")

            database.execSQL("ALTER TABLE Eatery_new RENAME TO Eatery")
        }
    }

    val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The new column is nullable TEXT, so existing attraction rows get NULL without a
            // default.
            database.execSQL("ALTER TABLE Attraction ADD COLUMN virtualQueueId TEXT")

            // IF NOT EXISTS keeps this step from failing when a Ticket table is already present.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS Ticket (" +
                        "id INTEGER NOT NULL, " +
                        "virtualQueueId TEXT NOT NULL, " +
                        "attractionName TEXT NOT NULL, " +
                        "originalTime TEXT NOT NULL, " +
                        "actualTime TEXT, " +
                        "groupNumber INTEGER NOT NULL, " +
                        "partySize INTEGER NOT NULL, " +
                        "ticketCode TEXT NOT NULL, " +
                        "isConfirmed INTEGER NOT NULL, " +
                        "status TEXT, " +
                        "title TEXT, " +
                        "description TEXT, " +
                        "PRIMARY KEY(id))"
            )
        }
    }
}
