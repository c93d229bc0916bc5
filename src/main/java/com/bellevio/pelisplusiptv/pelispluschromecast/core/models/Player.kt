/*
 * Serializable holder pairing a nullable name with a nullable Int icon.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.models

import java.io.Serializable

class Player : Serializable{
    var name: String? = null
    var icon: Int? = null
}
