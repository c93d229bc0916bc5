/*
 * Sends JSON HTTP requests through HttpURLConnection and turns each reply into a Gson-built
 * object, a list, or a typed exception. Every public verb method first checks the device's active
 * network through getActiveNetworkInfo. It then calls connect, which sets the headers, writes the
 * body and buffers the reply into a Response. Finally it switches on the status code: success
 * codes parse the body with the one shared Gson instance, the listed error codes become the
 * matching exception built from the error body, and any other code becomes an IOException. The
 * calls are synchronous and block on network I/O, so they belong off Android's main thread.
 */
package com.lanlalor.framework.managers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log

import com.lanlalor.framework.R
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.BadRequestException
import com.lanlalor.framework.exceptions.ForbiddenException
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.exceptions.NotFoundException
import com.lanlalor.framework.exceptions.NotImplementedException
import com.lanlalor.framework.exceptions.ServerErrorException
import com.lanlalor.framework.exceptions.UnAuthorizeException
import com.lanlalor.framework.exceptions.ValidationException
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.LongSerializationPolicy

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import org.apache.commons.io.IOUtils

/**
 * The Context is used only for the connectivity system service and for string resources that give
 * the header names and the JSON media type. The instance keeps no per-request state, only the Gson
 * built in init.
 */
open class NetworkManager(private val _context: Context) {
    /**
     * Compared with URL.protocol in connect to pick the HttpsURLConnection branch over the plain
     * HttpURLConnection branch.
     */
    private val HTTPS_SCHEMA = "https"
    /**
     * Built once in init and reused by every parse in the verb methods.
     */
    private val gson: Gson

    init {
        val gsonBuilder = GsonBuilder()
        // DEFAULT writes long values as JSON numbers rather than as strings.
        gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.DEFAULT)
        // Registered for the primitive double type only, so boxed Double values (such as nullable
        // Kotlin Doubles) keep Gson's default output. It affects serialization only; the fromJson
        // calls below are unaffected. Examples: 3.0 becomes 3 and 2.5 stays 2.5. For 1e20, toLong
        // saturates to Long.MAX_VALUE, whose double value differs from 1e20, so 1e20 stays a
        // double.
        gsonBuilder.registerTypeAdapter(Double::class.javaPrimitiveType, JsonSerializer<Double> { src, _, _ ->
            // whole numbers are written without a fractional part
            if (src == src.toLong().toDouble()) JsonPrimitive(src.toLong()) else JsonPrimitive(src)
        })
        gson = gsonBuilder.create()
    }

    @Throws(NullPointerException::class)
    fun getActiveNetworkInfo(): NetworkInfo? {
        val connectivityManager = _context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo
    }

    @Throws(IOException::class, NullPointerException::class)
    fun connect(method: String, route: String, contentType: String?, token: String?, jsonToSend: String?): Response {
        // A malformed route throws MalformedURLException, which is an IOException, before any
        // connection is opened.
        val url = URL(route)

        val response = Response()
        // At most one of stream and errStream is assigned below, chosen by the status code. The
        // other stays null.
        var stream: InputStream? = null
        var errStream: InputStream? = null
        var responseCode: Int

        // The two branches differ in two ways only. The HTTPS branch adds a "Bearer " prefix to
        // the token and logs the request body; the plain branch sends the token as given and does
        // not log.
        if (url.protocol == HTTPS_SCHEMA) {
            val requestSpecs = url.openConnection() as HttpsURLConnection
            requestSpecs.requestMethod = method
            // Headers and the method must be set before outputStream or responseCode is touched.
            // Those calls open the connection, and setRequestProperty on a connected
            // HttpURLConnection throws IllegalStateException. The Accept header is always the JSON
            // type.
            requestSpecs.setRequestProperty(_context.getString(R.string.content_type_key), contentType ?: _context.getString(R.string.json_type))
            requestSpecs.setRequestProperty(_context.getString(R.string.accept_type_key), _context.getString(R.string.json_type))

            if (token != null) {
                // For example, token "abc" is sent as "Bearer abc" here, while the plain-HTTP
                // branch sends it as "abc".
                requestSpecs.setRequestProperty(_context.getString(R.string.authorization_key), "Bearer $token")
            }

            // A null or empty body writes nothing and leaves doOutput false. doOutput has to be
            // true before outputStream is requested.
            if (jsonToSend != null && jsonToSend.isNotEmpty()) {
                requestSpecs.doOutput = true
                // Logs the full request body at INFO level; only the HTTPS branch does this.
                CommonLogger.log("Networking", jsonToSend, LogType.INFO)
                val os = requestSpecs.outputStream
                // The body is encoded as UTF-8 bytes, to match the JSON content type set above.
                os.write(jsonToSend.toByteArray(charset("UTF-8")))
                os.flush()
            }

            // Reading responseCode sends the request if it has not been sent, and waits for the
            // status line.
            responseCode = requestSpecs.responseCode

            // getInputStream throws for statuses of 400 and above (for example 404), so those
            // bodies are taken from errorStream instead. errorStream can be null when the server
            // sends no error body, in which case Response.err stays null.
            if (responseCode < 400)
                stream = requestSpecs.inputStream
            else
                errStream = requestSpecs.errorStream

            response.responseCode = responseCode
            // Taken from the Content-Length header, not from the bytes read; it is -1 when the
            // header is absent.
            response.contentLength = requestSpecs.contentLength
        } else {
            // Every protocol other than https lands here. The cast assumes an HTTP connection, so
            // a route such as an ftp URL fails with ClassCastException.
            val requestSpecs = url.openConnection() as HttpURLConnection
            requestSpecs.requestMethod = method
            requestSpecs.setRequestProperty(_context.getString(R.string.content_type_key), contentType ?: _context.getString(R.string.json_type))
            requestSpecs.setRequestProperty(_context.getString(R.string.accept_type_key), _context.getString(R.string.json_type))

            if (token != null) {
                // The token goes into the authorization header as given, with no "Bearer " prefix.
                requestSpecs.setRequestProperty(_context.getString(R.string.authorization_key), token)
            }

            // Same body rule as the HTTPS branch (null or empty sends nothing), but without
            // logging.
            if (jsonToSend != null && jsonToSend.isNotEmpty()) {
                requestSpecs.doOutput = true
                val os = requestSpecs.outputStream
                os.write(jsonToSend.toByteArray(charset("UTF-8")))
                os.flush()
            }

            responseCode = requestSpecs.responseCode

            if (responseCode < 400)
                stream = requestSpecs.inputStream
            else
                errStream = requestSpecs.errorStream

            response.responseCode = responseCode
            response.contentLength = requestSpecs.contentLength
        }

        // Both bodies are read here and their streams closed, which frees the connection; the
        // Response hands them on in memory.
        response.io = stream?.use { ByteArrayInputStream(it.readBytes()) }
        response.err = errStream?.use { ByteArrayInputStream(it.readBytes()) }

        // Returned for every status code, including 3xx and 5xx; the caller decides what each code
        // means.
        return response
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * Fetches a single object. Statuses 200, 201, 202, 203 and 204 count as success. The primitive
     * int class (Int::class.javaPrimitiveType) is a special case that returns the status code
     * itself and ignores the body.
     */
    operator fun <T> get(route: String, token: String?, classType: Class<T>): T {
        // Fails fast with InternetAccessException, carrying the current NetworkInfo (null when
        // none is active), before any connection is attempted.
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "no internet connection")

        val response = connect("GET", route, null, token, null)

        return when (response.responseCode) {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_NO_CONTENT -> if (classType == Int::class.javaPrimitiveType) {
                response.responseCode as T
            } else {
                // io is set for every success status, so the !! holds. An empty body, as with many
                // 204 replies, makes Gson return null, so the result can be null despite the
                // non-null T.
                gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
            }

            // Each error branch reads the whole error body as UTF-8 and uses it as the exception
            // message. The !! expects connect to have found an error body for that status.
            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            // Written as a literal because HttpURLConnection defines no constant for 422.
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException(response.err?.let { IOUtils.toString(it, "utf-8") })
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * modelType must describe a list, for example the type of a TypeToken for List<Foo>. Gson
     * builds the elements from it, and the result is cast unchecked to MutableList<T>; an empty
     * body gives an empty list. Status
     * codes not listed below throw an IOException with no message.
     */
    operator fun <T> get(route: String, token: String?, modelType: Type): List<T> {
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "No internet connection found")

        val response = connect("GET", route, null, token, null)

        // Same status mapping as the single-object get, but with no primitive int case.
        return when (response.responseCode) {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_NO_CONTENT -> gson.fromJson<Any>(IOUtils.toString(response.io!!, "utf-8"), modelType) as MutableList<T>? ?: mutableListOf()
            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * Sends jsonToSend as the POST body and parses a single object. It uses the same five success
     * codes and the same primitive int case as get.
     */
    fun  <T> post(route: String, token: String?, jsonToSend: String, classType: Class<T>): T {
        // Logs only the route, through android.util.Log. In the HTTPS branch, connect logs the
        // body separately.
        Log.i("Networking", String.format("post: %s", route))
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "No internet connection")

        val response = connect("POST", route, null, token, jsonToSend)

        // Logs every status code at WARNING level, successes included.
        CommonLogger.log("response", "response: ${response.responseCode}", LogType.WARNING)

        return when (response.responseCode) {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_NO_CONTENT -> if (classType == Int::class.javaPrimitiveType) {
                response.responseCode as T
            } else {
                gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
            }

            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * List variant of post, with the same codes and exceptions. It has no empty-list fallback, so
     * an empty success body returns null.
     */
    fun  <T> post(route: String, token: String?, jsonToSend: String, modelType: Type): List<T>? {
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "No internet connection")

        val response = connect("POST", route, null, token, jsonToSend)

        return when (response.responseCode) {
            // Example: a 204 reply with no body returns null here, where the list get would return
            // an empty list.
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_NO_CONTENT -> gson.fromJson<Any>(IOUtils.toString(response.io!!, "utf-8"), modelType) as MutableList<T>?
            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * Unlike the other single-object methods, only 200 and 202 count as success here.
     */
    fun  <T> patch(route: String, token: String?, jsonToSend: String, classType: Class<T>): T {
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "No internet connection")

        val response = connect("PATCH", route, null, token, jsonToSend)

        return when (response.responseCode) {
            // A 201, 203 or 204 reply falls through to the else branch and throws IOException,
            // even though the server reported success.
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_ACCEPTED -> if (classType == Int::class.javaPrimitiveType) {
                response.responseCode as T
            } else {
                gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
            }

            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * List variant of patch. It accepts all five success codes, unlike the single-object patch,
     * and returns null for an empty body.
     */
    fun  <T> patch(route: String, token: String?, jsonToSend: String, modelType: Type): List<T>? {
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "No internet connection")

        val response = connect("PATCH", route, null, token, jsonToSend)

        return when (response.responseCode) {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_NO_CONTENT -> gson.fromJson<Any>(IOUtils.toString(response.io!!, "utf-8"), modelType) as MutableList<T>?
            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * jsonToSend is nullable here only. Null or an empty string sends a PUT with no body.
     */
    fun  <T> put(route: String, token: String?, jsonToSend: String?, classType: Class<T>): T {
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "No internet connection")

        val response = connect("PUT", route, null, token, jsonToSend)

        return when (response.responseCode) {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_NO_CONTENT -> if (classType == Int::class.javaPrimitiveType) {
                response.responseCode as T
            } else {
                gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
            }

            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * List variant of put. It needs a non-null body string; an empty success reply returns null.
     */
    fun  <T> put(route: String, token: String?, jsonToSend: String, modelType: Type): List<T>? {
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "No Internet connection")

        val response = connect("PUT", route, null, token, jsonToSend)

        return when (response.responseCode) {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_NO_CONTENT -> gson.fromJson<Any>(IOUtils.toString(response.io!!, "utf-8"), modelType) as MutableList<T>?
            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * Sends jsonToSend as a DELETE body. An empty string means connect writes no body. The status
     * mapping and the primitive int case match get.
     */
    fun  <T> delete(route: String, token: String?, jsonToSend: String, classType: Class<T>): T {
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "No internet connection")

        val response = connect("DELETE", route, null, token, jsonToSend)

        return when (response.responseCode) {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_NO_CONTENT ->
                if (classType == Int::class.javaPrimitiveType) {
                    response.responseCode as T
                } else {
                    gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
                }

            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * List variant of delete. The empty-string body rule and the null result for an empty success
     * reply are the same as in the other list variants.
     */
    fun  <T> delete(route: String, token: String?, jsonToSend: String, modelType: Type): List<T>? {
        if (!hasInternetConnection())
            throw InternetAccessException(getActiveNetworkInfo(), "No Internet connection")

        val response = connect("DELETE", route, null, token, jsonToSend)

        return when (response.responseCode) {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_NO_CONTENT -> gson.fromJson<Any>(IOUtils.toString(response.io!!, "utf-8"), modelType) as MutableList<T>?
            HttpURLConnection.HTTP_BAD_REQUEST -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    /**
     * Wraps the connectivity check so that it can only ever return false, never throw.
     */
    private fun hasInternetConnection(): Boolean =
        try {
            // When no network is active, the !! throws on null. That exception, like any other
            // failure in the lookup, is caught and gives false.
            getActiveNetworkInfo()!!.isConnected
        } catch (e: Exception) {
            false
        }

    /**
     * Holds one buffered reply produced by connect. It is an inner class, so each instance keeps a
     * reference to its NetworkManager.
     */
    inner class Response {
        /**
         * Left at 0 until connect copies in the status code.
         */
        var responseCode: Int = 0
        /**
         * Copied from the Content-Length header; it can be -1 and need not match the buffered byte
         * count.
         */
        var contentLength: Int = 0
        /**
         * Set only for statuses below 400; holds the fully read body in memory.
         */
        var io: InputStream? = null
        /**
         * Set only for statuses of 400 and above, and only when the connection provides an error
         * body.
         */
        var err: InputStream? = null
    }
}
