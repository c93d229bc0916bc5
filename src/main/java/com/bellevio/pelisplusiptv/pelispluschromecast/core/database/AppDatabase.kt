/*
 * Declares the ReactiveAndroid database named iptv, at schema version 2.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.database

import com.reactiveandroid.annotation.Database

@Database(name = "iptv", version = 2)
class AppDatabase
