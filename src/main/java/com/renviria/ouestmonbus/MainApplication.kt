/*
 * Builds the two process-wide singletons at process start. The first is a Supabase client
 * configured from the URL and key string resources. The second is the Room database stored in the
 * file "app-database". Both live in companion fields, so code without a Context can reach them.
 */
package com.renviria.ouestmonbus

import android.app.Application
import androidx.room.Room
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import model.DAO.AppDatabase

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        gtfsSupabase = createSupabaseClient(
            supabaseUrl = getString(R.string.supabase_url),
            supabaseKey = getString(R.string.supabase_key)
        ) {
            // Postgrest is the only plugin installed, so table queries are all this client offers.
            install(Postgrest)
        }
        // Main-thread queries are allowed because the screens read lines, destinations and
        // vehicles from Room while composing.
        database = Room.databaseBuilder(this, AppDatabase::class.java, "app-database")
            .allowMainThreadQueries()
            .build()
    }

    companion object {
        /**
         * Every remote read goes through this client. Set in onCreate, before any screen or
         * accessor runs.
         */
        lateinit var gtfsSupabase: SupabaseClient

        /**
         * The Room cache of the synced tables, reached from the model.DTO accessors, which get no
         * Context.
         */
        lateinit var database: AppDatabase
    }
}
