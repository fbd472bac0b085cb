/*
 * Builds an image-search URL for a query, downloads the result page, finds base64 JPEG data URIs
 * embedded in its HTML, decodes them and hands the bytes to a callback. The base host comes from a
 * stored setting, with a default used when none is set. The decoded list is one object-level
 * buffer that every call reuses.
 */
package app.dialogs2

import android.os.Build
import android.util.Base64
import app.backup2.AppSettings
import app.util.CommonUtils
import app.util.Logger2
import org.jsoup.Jsoup
import java.net.URLEncoder
import java.util.ArrayList
import java.util.regex.Pattern

object ImageSearcher {
    private var lastSearchUrl: String? = null
    /**
     * Cleared only after a page is fetched. The callback receives this same list instance, so a
     * later search changes what an earlier callback was given.
     */
    private val decodedImages = ArrayList<ByteArray>()

    private fun getScheme(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            "https://"
        } else {
            "http://"
        }
    }

    /**
     * The setting value must end with "/" because the path is appended directly. The query is
     * URL-encoded, so "cat dog" becomes "q=cat+dog".
     */
    private fun buildSearchUrl(searchString: String): String {
        return AppSettings.getInstance().getString(AppSettings.PreferenceKey.IMAGE_SEARCH_URL, getScheme() + "www.google.com/") +
            "search?tbm=isch&q=%s".format(URLEncoder.encode(searchString, "UTF-8"))
    }

    fun search(searchString: String, callback: ImageResultCallback) {
        val searchUrl = buildSearchUrl(searchString)
        lastSearchUrl = searchUrl
        try {
            // Jsoup's get blocks the calling thread until the page arrives.
            val html = Jsoup.connect(searchUrl).get().toString()
            decodedImages.clear()

            // Finds base64-encoded JPEG images embedded in the result page
            val binaryUrlPattern = Pattern.compile("data:image[\\S]*jpeg;base64,([A-Za-z0-9\\=\\+\\/\\\\]*)")
            val matcher = binaryUrlPattern.matcher(html)

            while (matcher.find()) {
                // Each match is decoded on its own, so one malformed base64 string is skipped
                // without dropping the rest.
                try {
                    val encodedString = matcher.group(1)
                    val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
                    decodedImages.add(decodedBytes)
                } catch (e: Exception) {
                    // Ignore invalid base64 strings
                }
            }

            callback.onImagesFound(decodedImages)
            CommonUtils.runGc()
        } catch (e: Exception) {
            Logger2.logError("GoogleImageRequester::request error = ${e.localizedMessage ?: e.message}", e)
            // On failure the error is logged and rethrown, and the callback is never invoked.
            throw e
        }
    }

    interface ImageResultCallback {
        fun onImagesFound(images: List<ByteArray>)
    }
}
