/*
 * Groups general Android helpers in one Kotlin object: epoch-millisecond and calendar arithmetic
 * in UTC, emptiness checks for strings, maps and collections, UUID handling, pixel-level bitmap
 * transforms, colour math, soft-keyboard control and resource or theme lookups. Most methods read
 * only their arguments and platform services. The shared state is a DisplayMetrics buffer reused
 * by the screen-size methods, a UTC TimeZone, a calendar built once for getEpochDate, and a
 * keyboardShown flag written by the keyboard methods. Several helpers are layered: getTimeDiff
 * builds on daysToMillis and hoursToMillis, uuidEquals on isEqual, normalizeUuid on uuidToString
 * and parseUuid, and applyMask on decodeBitmap. The bitmap methods walk an image one row at a time
 * through an IntArray buffer one row wide.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.FragmentActivity
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

object CommonUtils {

    /**
     * Both this field and getInstance return the object itself, so Java callers can reach it
     * through a static field or a static method.
     */
    @JvmField
    val instance: CommonUtils = this

    @JvmStatic
    fun getInstance(): CommonUtils = this

    /**
     * One buffer shared by getScreenWidth and getScreenHeight; each call refills it from the
     * default display and reads it straight away.
     */
    private val displayMetrics = DisplayMetrics()

    private val utcZone = TimeZone.getTimeZone("UTC")
    /**
     * Built once in the default time zone; getEpochDate reads its time on every call.
     */
    private val epochCalendar = GregorianCalendar(1971, Calendar.JANUARY, 1)

    private var scale = 1.0f
    /**
     * Set to true by showKeyboard and setKeyboardAdjustResize, and to false by setKeyboardHidden
     * and hideKeyboard.
     */
    private var keyboardShown = false

    fun currentTimeMillis(): Long {

        return Calendar.getInstance().run {

            // The calendar is pointed at a fresh Date, so the result is the current time in epoch
            // milliseconds.
            time = Date()

            timeInMillis
        }
    }

    fun getCurrentDate(): Date {

        return Calendar.getInstance().time
    }

    fun getCurrentDayOfWeek(): Int {

        // The result is a Calendar.DAY_OF_WEEK value, from 1 for Sunday to 7 for Saturday.
        return Calendar.getInstance().run {

            time = getCurrentDate()

            get(Calendar.DAY_OF_WEEK)
        }
    }

    fun getScreenWidth(activity: Context): Int {
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // getMetrics writes into the shared displayMetrics buffer, which is then read for the
        // width.
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        return displayMetrics.widthPixels
    }

    fun getScreenHeight(activity: Context): Int {
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        windowManager.defaultDisplay.getMetrics(displayMetrics)

        return displayMetrics.heightPixels
    }

    fun getTodayStartMillis(): Long {

        val calendar = Calendar.getInstance().apply {

            // The time-of-day fields are cleared after the zone becomes UTC, so the returned
            // millis are a midnight in UTC.
            timeZone = utcZone

            set(Calendar.MILLISECOND, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.HOUR_OF_DAY, 0)
        }

        return calendar.timeInMillis
    }

    fun getDayStartMillis(millis: Long): Long {

        // Floors to the start of the UTC day, e.g. 1,000,000,000,000 ms becomes 999,993,600,000, a
        // whole multiple of 86,400,000.
        val calendar = GregorianCalendar(utcZone).apply {
            timeInMillis = millis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        return calendar.timeInMillis
    }

    fun getHourStartMillis(millis: Long): Long {

        // Floors to the start of the UTC hour, e.g. 1,000,000,000,000 ms becomes 999,997,200,000,
        // a whole multiple of 3,600,000.
        val calendar = GregorianCalendar(utcZone).apply {
            timeInMillis = millis
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        return calendar.timeInMillis
    }

    fun isBlank(str: String?): Boolean {

        if (str == null) {
            return true
        }

        // Strings of only whitespace count as blank, so "   " returns true as well as null.
        return str.trim().isEmpty()
    }

    fun uuidToString(uuid: UUID?): String? {
        return uuid?.toString()
    }

    fun runGc() {
        Runtime.getRuntime().gc()
    }

    fun isEmpty(str: String?): Boolean {
        return str == null || str.isEmpty()
    }

    fun getDimensionPixelSize(context: Context, @DimenRes dimensionId: Int): Int {
        return context.resources.getDimensionPixelSize(dimensionId)
    }

    fun getDimensionDp(context: Context, @DimenRes dimensionId: Int): Int {
        // The pixel size is divided by the system density and truncated, so the dp value can come
        // out one lower than declared.
        return pxToDp(getDimensionPixelSize(context, dimensionId))
    }

    /**
     * Null or empty input gives an empty string; otherwise only the first character is
     * upper-cased, e.g. "abc 5" becomes "Abc 5".
     */
    private fun capitalize(str: String?): String {

        if (str.isNullOrEmpty()) {
            return getEmptyString()
        }

        var string : String? = str

        val first = string!![0]

        if (!Character.isUpperCase(first)) {

            val capitalized = Character.toUpperCase(first)

            string = capitalized.toString() + string.substring(1)
        }

        return string
    }

    fun getEmptyString(): String {
        return ""
    }

    fun getDeviceName(): String {

        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        // When the model already begins with the manufacturer only the model is used, e.g. "abc"
        // with "abc 5" gives "Abc 5", while "abc" with "X1" gives "Abc X1".
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    fun getDeviceUniqueID(context: Context): String {

        // Uses the platform ANDROID_ID, falling back to the device name from getDeviceName when
        // the setting returns null.
        var id: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        if (id == null) {
            id = getDeviceName()
        }

        if (id == null) {
            Logger.logError("fun getDeviceUniqueID(context: Context): String, android is empty", Exception())
            id = "not defined"
        }

        return id
    }

    fun getDeviceId(context: Context): String = getDeviceUniqueID(context)

    /**
     * The default of 1 gives the length of one hour, which getTimeDiff uses as its divisor.
     */
    fun hoursToMillis(hours: Long = 1L): Long {
        return TimeUnit.HOURS.toMillis(hours)
    }

    fun getMaxMemoryMb(): Long {
        // Each integer division truncates, so 268,435,455 bytes reports as 255 MB.
        return Runtime.getRuntime().maxMemory() / 1024 / 1024
    }

    fun getAvailableMemoryMb(): Long {
        val runtime = Runtime.getRuntime()

        // Used and maximum memory are each rounded down to megabytes before subtracting, so the
        // result can be off by one MB.
        val used = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024

        return runtime.maxMemory() / 1024 / 1024 - used
    }

    fun getViewBounds(view: View): Rect {
        val locationOnScreen = IntArray(2)
        // The rectangle is in screen coordinates, from the view's top-left on screen to that point
        // plus the view's current width and height.
        view.getLocationOnScreen(locationOnScreen)
        return Rect(
            locationOnScreen[0],
            locationOnScreen[1],
            locationOnScreen[0] + view.width,
            locationOnScreen[1] + view.height
        )
    }

    fun isBelowLollipop() = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    fun getTotalMemoryMb(): Long {
        return Runtime.getRuntime().totalMemory() / 1024 / 1024
    }

    fun getFreeMemoryMb(): Long {
        return Runtime.getRuntime().freeMemory() / 1024 / 1024
    }

    fun daysToMillis(days: Long = 1L): Long {
        return TimeUnit.DAYS.toMillis(days)
    }

    fun withAlpha(alpha: Float, color: Int): Int {
        // The fraction is scaled to 0..255 and truncated, e.g. 0.5 gives 127.
        return withAlpha((alpha * 255.0).toInt(), color)
    }

    fun withAlpha(alpha: Int, color: Int): Int {
        // Keeps the red, green and blue of the colour and replaces only its alpha byte.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    fun randomUuid(): UUID {
        UUID.randomUUID()
        val randomUUID = UUID.randomUUID()
        return randomUUID
    }

    fun defaultIfEmpty(str: String?): String {
        return if (str.isNullOrEmpty()) getEmptyString() else str
    }

    /**
     * A null on either side gives false, even when both are null; otherwise the string forms are
     * compared ignoring case.
     */
    fun uuidEquals(first: UUID?, second: UUID?): Boolean {
        if (first == null || second == null) {
            return false
        }
        val uuidStr1 = first.toString()
        val uuidStr2 = second.toString()
        return isEqual(uuidStr1, uuidStr2, ignoreCase = true)
    }

    fun getColor(context: Context, colorResourceId: Int): Int {
        return ContextCompat.getColor(context, colorResourceId)
    }

    fun getWeekdayNames(shortNames: Boolean): MutableMap<Int, String> {

        val calendar = Calendar.getInstance()

        // The platform map goes from day name to day number, and a null result yields an empty
        // map.
        val weekDaysMap =
            calendar.getDisplayNames(
                Calendar.DAY_OF_WEEK,
                if (shortNames) Calendar.SHORT else Calendar.LONG, Locale.getDefault()
            )
                ?: return mutableMapOf()

        val weekDays = mutableMapOf<Int, String>()

        for (key in weekDaysMap.keys) {
            // Inverts the map so the day number becomes the key, e.g. Sunday's entry becomes 1 to
            // its name.
            weekDays[weekDaysMap[key]!!] = key
        }

        return weekDays
    }

    fun getOrderedWeekdayNames(shortNames: Boolean): MutableMap<Int, String> {

        val weekDays = getWeekdayNames(shortNames)

        val orderedWeekDays = mutableMapOf<Int, String>()

        for (day in weekDays.keys) {
            // Re-keys each day with toWeekOrderedDay so that days before the locale's first day
            // get larger keys; the map itself keeps insertion order, not key order.
            orderedWeekDays[toWeekOrderedDay(day)] = weekDays[day]!!
        }

        return orderedWeekDays
    }

    // Days before the locale's first day of the week are moved past the end of the week
    fun toWeekOrderedDay(day: Int): Int {

        // With Monday first (2), Sunday (1) becomes 18 and Monday to Saturday keep 2 to 7.
        return if (day < Calendar.getInstance().firstDayOfWeek) day + 17 else day
    }

    fun fromCalendarDay(day: Int): Int {

        var calendarDay = day

        // Reverses toWeekOrderedDay: 18 goes back to 1, and plain day numbers 1 to 7 are at most
        // 10 and stay as they are.
        if (calendarDay > 10) {
            calendarDay -= 17
        }

        return calendarDay
    }

    fun defaultIfEmpty(str: CharSequence?): CharSequence {
        return if (str.isNullOrEmpty()) getEmptyString() else str
    }

    fun decodeBitmap(data: ByteArray?): Bitmap? {

        return if (data == null) {
            null
        } else {
            // BitmapFactory gives null when the bytes cannot be decoded, and that null is
            // returned.
            BitmapFactory.decodeByteArray(data, 0, data.size)
        }
    }

    /**
     * Returns a new opaque bitmap of the same size whose grey level comes only from each source
     * pixel's alpha; the source colours are ignored.
     */
    fun toGrayscale(bitmap: Bitmap?): Bitmap? {

        if (bitmap == null) {
            return null
        }
        val width = bitmap.width
        val height = bitmap.height

        val bitmapGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            ?: return null

        val pixels = IntArray(width)

        for (y in 0 until height) {

            // Reads one source row into the buffer; the buffer is rewritten in place and stored
            // into the same row of the output.
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1)

            for (x in 0 until width) {

                // the alpha value becomes the grey level of every colour channel
                val alpha = (pixels[x] and -0x1000000) ushr 24

                // Worked example: a pixel of 0x80FF0000 has alpha 0x80, so this writes 0x808080
                // into the colour bytes. The alpha byte is set to opaque. Pixels go one row at a
                // time through a buffer of width ints.
                pixels[x] = -0x1000000 or (alpha shl 16) or (alpha shl 8 or alpha)
            }

            bitmapGrayscale.setPixels(pixels, 0, width, 0, y, width, 1)
        }

        return bitmapGrayscale
    }

    /**
     * Each colour channel is multiplied and capped at 255 while alpha is kept, e.g. red 200 with
     * factor 1.5 gives 300 and is stored as 255.
     */
    fun scaleColor(color: Int, scalingFactor: Float): Int {

        val a = Color.alpha(color)

        val red = Math.round(Color.red(color) * scalingFactor)

        val green = Math.round(Color.green(color) * scalingFactor)

        val blue = Math.round(Color.blue(color) * scalingFactor)

        return Color.argb(
            a,
            Math.min(red, 255),
            Math.min(green, 255),
            Math.min(blue, 255)
        )
    }

    /**
     * Decodes both byte arrays and builds an ARGB_8888 bitmap whose colour comes from the image
     * and whose alpha comes from the mask; image and mask must have the same width and height.
     */
    fun applyMask(image: ByteArray, mask: ByteArray): Bitmap? {

        val bitmapImage = decodeBitmap(image)

        val bitmapMask = decodeBitmap(mask)

        var bitmap: Bitmap? = null

        if (bitmapImage != null) {

            if (bitmapMask != null && bitmapImage.width == bitmapMask.width && bitmapImage.height == bitmapMask.height) {

                val height = bitmapImage.height

                val width = bitmapImage.width

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                val pixels = IntArray(width)

                val pixels2 = IntArray(width)

                var intImage: Int
                var intMask: Int

                for (y in 0 until height) {

                    bitmapImage.getPixels(pixels, 0, width, 0, y, width, 1)

                    bitmapMask.getPixels(pixels2, 0, width, 0, y, width, 1)

                    for (x in 0 until width) {

                        intImage = pixels[x]

                        intMask = pixels2[x]

                        // the green channel of the mask becomes the alpha of the image pixel
                        intMask = intMask shl 8 and -0x1000000
                        // The image pixel keeps its RGB and gets the mask's red byte as alpha,
                        // since the shift by 8 moved red into the top byte, e.g. mask 0xFF804020
                        // and image 0xFF112233 give 0x80112233.
                        intImage = intImage and 0x00ffffff
                        intImage = intImage or intMask

                        pixels[x] = intImage
                    }

                    // bitmap was created before the loop, so the non-null assertion holds here.
                    bitmap!!.setPixels(pixels, 0, width, 0, y, width, 1)
                }
            } else {
                // When the mask is missing or the sizes differ, the error is logged and null is
                // returned; an undecodable image returns null without logging.
                val error =
                    Throwable(
                        "getBitmap from JPEG, " +
                                "sizes for image and mask are different"
                    )
                Logger.logError("getBitmap from JPEG, sizes for image and mask are different", error)
            }
        }

        return bitmap
    }

    fun setKeyboardHidden(window: Window) {

        CommonUtils.keyboardShown = false
        // Only changes the window's soft-input mode; a keyboard already on screen is left to the
        // window to hide.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    fun showKeyboard(
        window: Window,
        context: Context,
        view: View?
    ) {

        // The window switches to always-visible with adjust-resize even when view is null; the
        // explicit showSoftInput request needs a view.
        setKeyboardAdjustResize(window)

        if (view != null) {
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, 0)
            CommonUtils.keyboardShown = true
        }
    }

    fun setKeyboardAdjustResize(window: Window) {

        // Adjust-resize lets the window shrink to make room for the keyboard instead of being
        // covered by it.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        CommonUtils.keyboardShown = true
    }

    fun hideKeyboard(context: Context, view: View) {

        CommonUtils.keyboardShown = false

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Hiding uses the window token of the given view, so that view must be attached to a
        // window.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getDateAfterDays(days: Int): Date {

        return Calendar.getInstance().run {

            time = CommonUtils.getCurrentDate()

            // Adding to DAY_OF_YEAR rolls over month and year ends, and a negative count goes back
            // in time.
            add(Calendar.DAY_OF_YEAR, days)

            time
        }
    }

    fun getTypedValue(context: Context, @DimenRes dimensionId: Int): TypedValue {

        val outValue = TypedValue()

        // resolveRefs set to true follows resource references to the final value.
        context.resources.getValue(dimensionId, outValue, true)

        return outValue
    }

    fun getVersionCode(context: Context, versionCode: Int?): Int? {

        return try {

            // The long version code is truncated to Int; the caller's versionCode is returned only
            // when the package lookup fails.
            PackageInfoCompat.getLongVersionCode(
                context.packageManager.getPackageInfo(context.packageName, 0)
            ).toInt()

        } catch (ex: PackageManager.NameNotFoundException) {

            versionCode
        }
    }

    fun getTimeDiff(timeDiffMillis: Long): TimeDiff {

        val timeDiff = TimeDiff()

        // Splits a duration into days, hours, minutes, seconds and millis, e.g. 90,061,001 ms
        // gives 1 day, 1 hour, 1 minute, 1 second and 1 ms; negative input gives zero or negative
        // fields.
        timeDiff.days = timeDiffMillis / daysToMillis()

        var extraTimeDiffMillis = timeDiffMillis - timeDiff.days * daysToMillis()

        timeDiff.hours = extraTimeDiffMillis / hoursToMillis()
        extraTimeDiffMillis -= timeDiff.hours * hoursToMillis()

        timeDiff.minutes = extraTimeDiffMillis / TimeUnit.MINUTES.toMillis(1L)
        extraTimeDiffMillis -= timeDiff.minutes * TimeUnit.MINUTES.toMillis(1L)

        timeDiff.seconds = extraTimeDiffMillis / TimeUnit.SECONDS.toMillis(1L)
        timeDiff.millis = extraTimeDiffMillis - timeDiff.seconds * TimeUnit.SECONDS.toMillis(1L)

        return timeDiff
    }

    fun normalizeUuid(uuid: UUID?): UUID? {

        if (uuid == null) {
            return null
        }

        // Round-trips the UUID through its string form and parses it again, so a null in either
        // step gives null.
        return parseUuid(uuidToString(uuid) ?: return null)
    }

    fun parseUuid(strUuid: String): UUID? {

        // Empty input returns null without logging; malformed text is logged and also gives null.
        if (isEmpty(strUuid)) {
            return null
        }

        return try {
            UUID.fromString(strUuid)
        } catch (e: Exception) {
            Logger.logError("Helper::getUuidFromString", e)
            null
        }
    }

    fun dateFromMillis(millis: Long): Date {
        return Date(millis)
    }

    fun tintMenuIcon(item: MenuItem?, color: Int) {

        if (item != null) {

            // A null item or an item without an icon leaves nothing tinted.
            CommonUtils.tintDrawable(item.icon, color)
        }
    }

    fun tintDrawable(drawable: Drawable?, @ColorInt color: Int) {

        if (drawable != null) {

            // mutate gives this drawable its own state so the colour filter does not reach other
            // drawables loaded from the same resource.
            drawable.mutate()

            val colorFilter: ColorFilter? =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)

            if (colorFilter != null) {
                drawable.colorFilter = colorFilter
            }
        }
    }

    /**
     * True when every argument is null or blank, and also when no arguments are passed.
     */
    fun isAllBlank(vararg strs: String?): Boolean {

        if (strs.isNotEmpty()) {

            strs.forEach {

                // Characters up to the space code, control characters included, are trimmed as
                // blank.
                if (it != null && it.trim { c -> c <= ' ' }.isNotEmpty()) {
                    return false
                }
            }
        }

        return true
    }

    fun getEpochDate(): Date {
        return epochCalendar.time
    }

    /**
     * True as soon as one argument is null or blank; with no arguments it also returns true.
     */
    fun isAnyBlank(vararg strs: String?): Boolean {

        if (strs.isNotEmpty()) {

            strs.forEach {

                if (it == null || it.trim { c -> c <= ' ' }.isEmpty()) {
                    return true
                }
            }

            return false
        }

        return true
    }

    /**
     * A null context counts as destroyed, an Application never does, and an Activity reports its
     * own isDestroyed flag on API 17 and above; any other context gives false.
     */
    fun isDestroyed(context: Context?): Boolean {

        if (context == null) {
            return true
        }

        if (context is Application) {
            return false
        }

        if (Build.VERSION.SDK_INT >= 17 && context is FragmentActivity) {

            if (context.isDestroyed) {
                return true
            }

        } else if (context is Activity) {

            if (Build.VERSION.SDK_INT >= 17) {

                if (context.isDestroyed) {
                    return true
                }
            }
        }

        return false
    }

    fun formatDateTime(date: Date): String {

        // Formats the date in the default time zone with a 24-hour clock.
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", date).toString()
    }

    fun formatDateForFile(date: Date): String {

        // The pattern uses underscores and parentheses instead of spaces and colons, so the text
        // can be part of a file name.
        return DateFormat.format("yyyy_MM_dd(HH_mm_ss)", date).toString()
    }

    fun isEqual(first: String, second: String, ignoreCase: Boolean): Boolean {

        // An empty string on either side gives false, so two empty strings are never equal here.
        if (isEmpty(first) || isEmpty(second)) {
            return false
        }

        return if (ignoreCase) {
            first.equals(second, true)
        } else {
            first == second
        }
    }

    /**
     * Returns the share of pixels whose alpha is zero, e.g. 100 such pixels in a 20 by 20 bitmap
     * give 0.25; a null bitmap gives 0.
     */
    fun Bitmap?.getTransparentRatio(): Float {

        if (this == null) {

            return 0f
        }

        val width = this.width
        val height = this.height
        val colors = IntArray(width)
        var countTransparent = 0

        for (y in 0 until height) {

            this.getPixels(colors, 0, width, 0, y, width, 1)

            for (x in 0 until width) {

                val color = colors[x]

                // The infix calls run left to right, masking the alpha byte and then shifting it
                // down, and only an alpha of zero passes.
                if (color and 0xFF000000.toInt() shr 24 == 0) {

                    // the pixel is fully transparent
                    countTransparent++
                }
            }
        }

        // With no transparent pixels the division is skipped, which also covers a bitmap with zero
        // area.
        return if (countTransparent > 0) {
            countTransparent.toFloat() / (this.height * width).toFloat()
        } else 0f
    }

    fun Bitmap?.toJpegBytes(): ByteArray? {

        if (this != null) {

            val baos = ByteArrayOutputStream()
            // Compresses at JPEG quality 80 into memory; JPEG has no alpha, so transparency is not
            // kept.
            this.compress(Bitmap.CompressFormat.JPEG, 80, baos)

            return baos.toByteArray()
        }

        return null
    }

    fun getStatusBarHeight(context: Context?): Int {

        if (context != null && context.resources != null) {

            val resources = context.resources

            // Looks up the platform's status_bar_height dimension by name; a missing identifier,
            // which is 0, or a null context gives a height of 0.
            val resourceId: Int =
                resources.getIdentifier(
                    "status_bar_height",
                    "dimen", "android"
                )

            if (resourceId > 0) {

                return resources.getDimensionPixelSize(resourceId)
            }
        }

        return 0
    }

    fun getThemeAttrData(context: Context, @AttrRes resourceId: Int): Int {

        val typedValue = TypedValue()

        // Resolves the theme attribute through references and returns the raw data field, such as
        // a colour int.
        context.theme.resolveAttribute(resourceId, typedValue, true)

        return typedValue.data
    }

    fun isNullOrEmpty(str: CharSequence?): Boolean {
        // The text is converted to a String and checked by isEmpty, so only null or zero length
        // count as empty.
        return if (str == null) true else isEmpty(str.toString())
    }

    fun isNotEmpty(str: String?): Boolean {
        return !isEmpty(str)
    }

    fun isNotNullOrEmpty(str: CharSequence?): Boolean {
        return !isNullOrEmpty(str)
    }

    fun isMapEmpty(data: Map<*, *>?): Boolean {
        return data == null || data.isEmpty()
    }

    fun isNotEmptyMap(data: Map<*, *>?): Boolean {
        return !isMapEmpty(data)
    }

    fun getThemeDrawable(
        context: Context,
        @AttrRes drawableSourceAttr: Int
    ): Drawable? {

        val typedValue = TypedValue()

        // The attribute is resolved to a resource id; if no drawable matches it, the
        // NotFoundException is caught and null is returned.
        context.theme.resolveAttribute(drawableSourceAttr, typedValue, true)

        val resourceId = typedValue.resourceId

        var drawable: Drawable? = null

        try {

            drawable = ResourcesCompat.getDrawable(context.resources, resourceId, null)

        } catch (e: Resources.NotFoundException) {
            // no drawable for this attribute, null is returned
        }

        return drawable
    }

    fun isCollectionEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    fun isNotEmptyCollection(collection: Collection<*>?): Boolean {
        return !isCollectionEmpty(collection)
    }

    fun pxToDp(px: Int): Int {
        // Uses the system density and truncates, e.g. 10 px at density 2.75 gives 3 dp.
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }

    fun dpToPx(dp: Float): Int {
        // Rounds rather than truncates, e.g. 10 dp at density 2.75 gives 28 px.
        return Math.round(dp * Resources.getSystem().displayMetrics.density)
    }

    fun dpToPx(dp: Int): Int {
        return Math.round(dp * Resources.getSystem().displayMetrics.density)
    }

    /**
     * Mutable holder filled by getTimeDiff; each field holds only what is left after the larger
     * units, so millis stays below 1000 and hours below 24 for non-negative input.
     */
    data class TimeDiff(
        var millis: Long = 0,
        var seconds: Long = 0,
        var minutes: Long = 0,
        var hours: Long = 0,
        var days: Long = 0
    )
}
