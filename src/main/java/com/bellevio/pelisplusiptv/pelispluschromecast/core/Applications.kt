/*
 * Application class whose onCreate sets up, in order, Firebase, the Mobile Ads SDK, Skippables,
 * the ReActiveAndroid database for AppDatabase and OneSignal push notifications. The database
 * config registers one migration from schema version 1 to 2.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core

import android.database.sqlite.SQLiteDatabase
import android.support.multidex.MultiDexApplication

import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.database.AppDatabase
import com.cylevel.skippables.Skippables
import com.onesignal.OneSignal
import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.ReActiveConfig
import com.reactiveandroid.internal.database.DatabaseConfig
import com.reactiveandroid.internal.database.migration.Migration

/**
 * Extends MultiDexApplication so the app can run with more than one dex file.
 */
class Applications : MultiDexApplication() {
    private val TAG = "Applications"

    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)
        // The AdMob app id comes from the admob_id string resource.
        MobileAds.initialize(this, getString(R.string.admob_id))

        Skippables.initialize(this)

        // Schema version 1 -> 2 needs no changes to existing data
        val appMigration: Migration = object : Migration(1, 2) {
            override fun migrate(database: SQLiteDatabase?) {

            }
        }

        val databaseConfig = DatabaseConfig.Builder(AppDatabase::class.java)
            .addMigrations(appMigration)
            .build()

        val config = ReActiveConfig.Builder(this)
            .addDatabaseConfigs(databaseConfig)
            .build()

        // Runs in onCreate so the database is set up before the adapters' Select, Insert and
        // Delete queries.
        ReActiveAndroid.init(config)

        // Notifications that arrive while the app is in the foreground are shown as system
        // notifications, and the push subscription is dropped when the user turns notifications
        // off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
    }
}
