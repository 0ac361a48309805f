/*
 * Defines the app's single Room database: ten entity tables, the converters Room uses for
 * non-primitive columns, and one accessor per DAO. getInstance builds it once from the application
 * context and gives the same object to every later caller. Upgrades from versions 2 and 3 run the
 * steps in Migrations, and a version 1 file is dropped and recreated empty.
 */
package se.ralvano.ralvano.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import se.ralvano.ralvano.card.model.CardInfoDatabase
import se.ralvano.ralvano.card.model.CardInfoResponse
import se.ralvano.ralvano.find.model.Eatery
import se.ralvano.ralvano.find.model.MapOverlay
import se.ralvano.ralvano.find.model.Service
import se.ralvano.ralvano.main.settings.Settings
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.today.model.CalendarEvent
import se.ralvano.ralvano.today.superfour.SuperfourState
import se.ralvano.ralvano.virtualqueue.model.Ticket

/**
 * Raising version needs a matching Migration, or opening an existing file at the older version
 * fails, since destructive fallback covers only version 1.
 */
@Database(entities = [Service::class, Eatery::class, Attraction::class, Settings::class, MapOverlay::class, CalendarEvent::class, CardInfoResponse::class, CardInfoDatabase::class, SuperfourState::class, Ticket::class], version = 4, exportSchema = false)
@TypeConverters(EateryTypeConverter::class, AttractionTypeConverter::class, SettingsTypeConverter::class, MapOverlayTypeConverter::class, EventTypeConverter::class, DateTimeTypeConverter::class, TicketStatusTypeConverter::class, WeatherTypeConverter::class)
abstract class RalvanoDatabase : RoomDatabase() {

    abstract fun serviceDao(): ServiceDao
    abstract fun eateryDao(): EateryDao
    abstract fun attractionDao(): AttractionDao
    abstract fun settingsDao(): SettingsDao
    abstract fun mapOverlayDao(): MapOverlayDao
    abstract fun calendarEventDao(): CalendarEventDao
    abstract fun cardInfoDatabaseDao(): CardInfoDatabaseDao
    abstract fun superfourStateDao(): SuperfourStateDao
    /**
     * Returns the DAO for the Ticket table.
     */
    abstract fun couponDao(): TicketDao

    companion object {
        private lateinit var instance: RalvanoDatabase

        /**
         * Synchronized on the companion, so two threads calling at once cannot each build a
         * database.
         */
        @Synchronized
        fun getInstance(context: Context): RalvanoDatabase {
            if (::instance.isInitialized) {
                return instance
            }
            // Using applicationContext keeps the singleton from holding on to an Activity for its
            // whole life.
            instance =
                Room.databaseBuilder(context.applicationContext, RalvanoDatabase::class.java, "ralvano-db")
                    .addMigrations(Migrations.MIGRATION_2_3)
                    .addMigrations(Migrations.MIGRATION_3_4)
                    .fallbackToDestructiveMigrationFrom(1)
                    .build()
            return instance
        }
    }
}
