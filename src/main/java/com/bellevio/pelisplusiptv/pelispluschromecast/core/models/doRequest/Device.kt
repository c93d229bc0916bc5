/*
 * Gson model: providerId travels under the JSON key provider, token under token.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.models.doRequest

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Device : Serializable{
    @SerializedName("provider")
    var providerId: String? = null
    @SerializedName("token")
    var token: String? = null
}
