/*
 * Extension functions shared across the app: Joda date formatting, view visibility and layout
 * helpers, distance formatting, checks on personal-number and phone-number input, notification and
 * settings intents, Glide bitmap scaling, QR code generation, network and GPS checks, navigation
 * wrappers that log failures instead of throwing, and delayed or debounced actions. The functions
 * are independent of one another. The only exception is the two superfour scan-time functions,
 * which read and write the same long in one private shared preferences file. Several functions
 * branch on SDK_INT to choose between newer platform APIs and deprecated ones.
 */
package se.ralvano.ralvano

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.Html
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.util.SizeF
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.journeyapps.barcodescanner.BarcodeEncoder

import java.util.EnumMap
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.abs
import kotlin.math.pow

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

import se.ralvano.ralvano.main.MainActivity

/**
 * Uses Joda's DateTime(Object) constructor, which parses ISO-8601 text and throws
 * IllegalArgumentException on anything else.
 */
fun String.toDate() = DateTime(this)

/**
 * The ISO dateTime printer always includes milliseconds and the zone offset.
 */
fun DateTime.toIsoString(): String = ISODateTimeFormat.dateTime().print(this)

fun DateTime.toPrettyToday(
    context: Context,
    lowerCase: Boolean = true,
    locale: Locale = Locale.getDefault()
): String {
    // "d MMMM" gives the day without a leading zero and the full month name in the given locale;
    // the result fills the format argument of today_button_label.
    var dateString = toString("d MMMM", locale)
    if (lowerCase)
        dateString = dateString.lowercase(Locale.getDefault())
    return context.getString(R.string.today_button_label, dateString)
}

fun DateTime.toSimpleDate(): String {
    return toString("yyyy-MM-dd")
}

fun DateTime.toSimplestDate(): String {
    return toString("yyyyMMdd")
}

/**
 * Full weekday, day, full month name and year, all in the given locale.
 */
fun DateTime.texted(locale: Locale = Locale.getDefault()) =
    toString("EEEE d MMMM y", locale)

fun DateTime.toSimpleTime(): String {
    return toString("HH:mm")
}

fun RecyclerView.addItemDecorator(
    context: Context,
    drawable: Int,
    direction: Int
) {
    // Any direction other than the two DividerItemDecoration constants throws before a decoration
    // is added.
    if (direction != DividerItemDecoration.VERTICAL &&
        direction != DividerItemDecoration.HORIZONTAL
    )
        throw IllegalArgumentException("Parameter direction must be either VERTICAL or HORIZONTAL.")

    // drawable is a resource id; the !! throws NullPointerException if the resource cannot be
    // loaded.
    addItemDecoration(
        DividerItemDecoration(context, direction).also { d ->
            d.setDrawable(
                ContextCompat.getDrawable(context, drawable)!!
            )
        })
}

/**
 * GONE also frees the view's layout space, unlike toggleInvisibility.
 */
fun View.toggleVisibility(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.toggleInvisibility(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.INVISIBLE
}

/**
 * Scales by densityDpi / 160 and returns a Float, e.g. 8 on a 480 dpi screen gives 8 * 3.0 = 24.0
 * pixels.
 */
fun Int.dpToPixel(
    context: Context
) = this * (context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())

/**
 * Only fine location is checked; coarse-only access returns false.
 */
fun Context.locationAccessGranted(): Boolean =
    ContextCompat.checkSelfPermission(
        applicationContext,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

fun Float?.prettyDistance(): String = if (this == null) "- m" else formatDist(this)

private fun formatDist(meters: Float): String {
    return when {
        // Truncates to whole meters, so 999.9 gives "999 m".
        meters < 1000 -> {
            "${meters.toInt()} m"
        }
        // One decimal, truncated rather than rounded: 2560 m gives 2.56 km, printed as "2.5 km".
        meters < 10000 -> {
            val kilometers: Float = meters / 1000F
            "${formatDecimal(kilometers, 1)} km"
        }
        else -> {
            val kilometers: Float = meters / 1000F
            "${kilometers.toInt()} km"
        }
    }
}

private fun formatDecimal(value: Float, decimal: Int): String {
    val tens: Int = 10.0.pow(decimal).toInt()
    // Integer part, then the digit taken from value * tens mod tens: 2.56 * 10 = 25.6, truncated
    // to 25, 25 % 10 = 5, giving "2.5".
    return "${value.toInt()}.${abs(value * tens).toInt() % tens}"
}

inline fun <T : View> T.afterMeasured(
    crossinline f: T.() -> Unit
) {
    // Global layout can fire before the view has a size. The listener therefore waits for a
    // non-zero measured width and height, then removes itself before calling f, so f runs at most
    // once.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

/**
 * Keeps at most length characters; a negative length makes substring throw.
 */
fun String.trimTo(length: Int): String =
    if (length <= this.length)
        this.substring(startIndex = 0, endIndex = length)
    else this

/**
 * Shows the bar with 8 dp elevation, converted using the bar's themed context, or hides it with
 * zero elevation; nothing happens if the activity has no support action bar.
 */
fun MainActivity.toggleActionBar(show: Boolean) {
    supportActionBar?.run {
        when {
            show -> {
                themedContext.also { context ->
                    elevation = 8.dpToPixel(context)
                }
                show()
            }
            !show -> {
                elevation = 0f
                hide()
            }
        }
    }
}

/**
 * Returns -1 when no scan time has been stored yet.
 */
fun Application.latestSuperfourScanTime(): Long {
    return getSharedPreferences(
        getString(R.string.superfour_shared_prefs),
        Context.MODE_PRIVATE
    ).getLong(getString(R.string.superfour_shared_prefs_last_scan_time), -1)
}

/**
 * Writes the same file and key read by latestSuperfourScanTime; apply() commits to disk
 * asynchronously.
 */
fun Application.registerTimeOfSuperfourScan(at: Long) {
    getSharedPreferences(
        getString(R.string.superfour_shared_prefs),
        Context.MODE_PRIVATE
    )?.edit()?.run {
        putLong(getString(R.string.superfour_shared_prefs_last_scan_time), at)
        apply()
    }
}

/**
 * Keeps the height and gives the rectangle the source's aspect ratio, centered horizontally, with
 * top reset to 0. For example, (0,0,1000,500) with a 400x800 source gives width 1000*400/800 = 500
 * and left (1000-500)/2 = 250, so the result is (250,0,750,500).
 */
fun RectF.makeHeightConstrained(source: SizeF): RectF {
    val bottom = bottom
    val right = (right * source.width / source.height)
    val left = (this.right - right) / 2
    return RectF(left, 0.0f, left + right, bottom)
}

/**
 * Keeps the width and centers vertically at the source's aspect ratio. For example, (0,0,1000,500)
 * with an 800x400 source gives height 500*400/800 = 250 and top 125, so the result is
 * (0,125,1000,375).
 */
fun RectF.makeWidthConstrained(source: SizeF): RectF {
    val right = right
    val bottom = (bottom * source.height / source.width)
    val top = (this.bottom - bottom) / 2
    return RectF(0f, top, right, top + bottom)
}

/**
 * The bitmap is fit inside a toSize square by CENTER_INSIDE downsampling, and both caches are
 * bypassed, so each call decodes afresh. The callback runs only on success; a failed load calls
 * nothing.
 */
fun RequestBuilder<Bitmap>.getScaledBitmap(
    toSize: Int,
    onResourceReady: (bitmap: Bitmap) -> Unit
) {
    apply(
        RequestOptions()
            .override(toSize)
            .downsample(DownsampleStrategy.CENTER_INSIDE)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
    ).into(object : CustomTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) {} //Noop
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            onResourceReady(resource)
        }
    })
}

/**
 * The first group takes exactly eight digits and the second takes any digits after them.
 */
val matchFirst8Digits = "(\\d{8})(\\d*)".toRegex()
fun String.removeNonDigits() = replace("\\D".toRegex(), "")
/**
 * Empty input counts as correct. Up to 8 characters is correct only without a dash, and the
 * characters are not checked to be digits. A longer string must contain a dash, and after
 * non-digits are stripped it must still hold at least eight digits. For example, "12345678-9" is
 * correct, "1234-567" is not, and "ab-cdefgh" has no digits left, so it fails.
 */
fun String.isSocialSecurityNumberFormatCorrect(): Boolean {
    if (this.isEmpty())
        return true
    return when {
        this.length <= 8 && !this.contains("-") -> {
            true
        }
        this.length <= 8 && this.contains("-") -> {
            false
        }
        this.length > 8 && !this.contains("-") -> {
            false
        }
        else -> {
            val cleanString: String = this.removeNonDigits()
            with(matchFirst8Digits.matchEntire(cleanString)) {
                when {
                    this != null -> {
                        // A match always has three group values (the whole match plus two groups),
                        // so any match yields true.
                        groupValues.size > 1
                    }
                    else -> false
                }
            }
        }
    }
}

/**
 * The country prefix is "00" or "+" followed by 46; the reluctant quantifier on an exact count of
 * two still requires both zeros.
 */
private const val INTERNATIONAL_COUNTRY_CODE = """(((0{2}?)|\+)46)"""
private const val AREA_CODE = """0"""
/**
 * After the prefix, a 7 and exactly eight more digits must follow: "+46712345678" and "0712345678"
 * match, but "46712345678" does not.
 */
private const val PATTERN: String = """^($INTERNATIONAL_COUNTRY_CODE|$AREA_CODE)7\d{8}$"""

//e.g. 0046727...       format
//or +46727...          format
//or 0727...            format
fun String.isValidSwedishPhoneNumber(): Boolean {
    val compiledPattern = Pattern.compile(PATTERN)
    return this.isNotBlank() && compiledPattern.matcher(this).matches()
}


// Permissions
fun Fragment.areNotificationsEnabled(
    channelId: String = getString(R.string.default_notification_channel_id)
): Boolean {
    // requireContext() throws if the fragment is not attached, and so does the default channel id
    // lookup.
    val notificationManagerCompat: NotificationManagerCompat =
        NotificationManagerCompat.from(requireContext())
    if (!notificationManagerCompat.areNotificationsEnabled()) {
        // Android <26 (unchannelled notifications) - notifications off for app
        // Android >26 (channelled notifications) - notifications off for app
        return false
    } else if (SDK_INT >= Build.VERSION_CODES.O) {
        // Android <26 (unchannelled notifications) - notifications on for app
        // Android >26 (channelled notifications) - notifications on for app
        val mNotificationManager = requireContext().getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val mChannel: NotificationChannel? = mNotificationManager.getNotificationChannel(channelId)
        // If the channel doesn't exist, only the app-wide setting counts
        return mChannel == null || mChannel.importance != NotificationManager.IMPORTANCE_NONE
    }
    // Android <26 (unchannelled notifications) - notifications on for app
    return true
}


/**
 * From O up, the public settings constants are used. From 21 to 25, the action string and the
 * "app_package"/"app_uid" extras are used. Below 21, the intent falls back to the app's details
 * screen. startActivity throws ActivityNotFoundException if nothing handles the intent.
 */
fun Fragment.openAppNotificationSettings() {
    val intent = Intent().apply {
        when {
            SDK_INT >= Build.VERSION_CODES.O -> {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            }
            SDK_INT >= 21 -> {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("app_package", requireContext().packageName)
                putExtra("app_uid", requireContext().applicationInfo.uid)
            }
            else -> {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                addCategory(Intent.CATEGORY_DEFAULT)
                data = Uri.parse("package:" + requireContext().packageName)
            }
        }
    }
    requireContext().startActivity(intent)
}


fun Fragment.openAppSettings() {
    val intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also { settings ->
            settings.addCategory(Intent.CATEGORY_DEFAULT)
            settings.data =
                Uri.parse("package:" + requireContext().packageName)
        }
    requireContext().startActivity(intent)
}

/**
 * Empty input and any encoding exception both give null; MARGIN 0 removes the quiet zone, so the
 * code fills the whole size x size bitmap.
 */
fun String.toQrCode(size: Int = 512): Bitmap? {
    if (this.isEmpty()) return null
    return try {
        val hints =
            EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        hints[EncodeHintType.MARGIN] = 0
        BarcodeEncoder().encodeBitmap(this, BarcodeFormat.QR_CODE, size, size, hints)
    } catch (e: Exception) {
        null
    }
}

/**
 * mutate() before tinting keeps the tint from affecting other drawables loaded from the same
 * resource; null is returned if the drawable cannot be loaded.
 */
fun Context.getTintDrawable(@DrawableRes drawableResId: Int, @ColorRes colorResId: Int): Drawable? =
    ContextCompat.getDrawable(this, drawableResId)?.let { drawable ->
        DrawableCompat.wrap(drawable.mutate())
            .apply {
                DrawableCompat.setTint(this, ContextCompat.getColor(this@getTintDrawable, colorResId))
            }
    }

/**
 * Sets or clears only the strike-through bit and keeps every other paint flag.
 */
fun TextView.strikeThroughText(strike: Boolean) {
    paintFlags = when {
        strike -> paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else -> paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}

/**
 * The returns inside the inline apply blocks leave the whole function. From Q up, only a Wi-Fi or
 * cellular transport on the active network counts. Below Q, the deprecated isConnected is used,
 * and any exception falls through to false.
 */
@Suppress("DEPRECATION")
fun ConnectivityManager.isNetworkAvailable(): Boolean {
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            getNetworkCapabilities(activeNetwork)?.apply {
                when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return true
                }
            }
        }
        else -> {
            try {
                activeNetworkInfo?.apply {
                    when {
                        isConnected -> return true
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    return false
}

/**
 * Does nothing below M or when the activity has no window. The light flag is set or cleared
 * without disturbing other system UI flags.
 */
fun Activity.setStatusBarColor(@ColorInt color: Int, lightStatusBar: Boolean = false) {
    val window = this.window ?: return
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
            window.statusBarColor = color
            var flags: Int = window.decorView.systemUiVisibility
            flags = if (lightStatusBar) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            window.decorView.systemUiVisibility = flags
        }
    }
}

@Suppress("DEPRECATION")
fun TextView.setHtmlText(@StringRes resId: Int) {
    val htmlString: String = context.getString(resId)
    // From N up, legacy mode is passed explicitly; older versions use the one-argument deprecated
    // call.
    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
    else
        Html.fromHtml(htmlString)
}

/**
 * "Today" ends at the device's next midnight.
 */
fun DateTime.isLaterToday(): Boolean {
    // Midnight is taken in the default time zone, and times already past today return false.
    val tomorrowMidnight: DateTime = DateTime.now().withTimeAtStartOfDay().plusDays(1)
    return this.isAfterNow && this.isBefore(tomorrowMidnight)
}

fun DateTime.isToday(): Boolean {
    // Unlike isLaterToday, earlier times today also count, judged by the calendar day in the
    // default time zone.
    return DateUtils.isToday(millis)
}

fun CharSequence?.isNotNullAndNotBlank(): Boolean {
    return !(this.isNullOrBlank())
}

fun Context.isGpsEnabled(): Boolean {
    // Returns false when the location service is missing or the GPS provider is off; permission is
    // not checked.
    val locationManager: LocationManager? = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
}

/**
 * Actions run in order; the first failure stops the remaining ones and is passed to Logger.e
 * rather than thrown.
 */
fun Fragment.navigateTo(vararg actionIds: Int) {
    kotlin.runCatching {
        actionIds.forEach { actionId ->
            findNavController().navigate(actionId)
        }
    }.onFailure { Logger.e(throwable = it) }
}

/**
 * Same wrapping; findNavController throws IllegalStateException when the fragment is not in a
 * navigation host, and that is caught here too.
 */
fun Fragment.navigateTo(actionId: Int, args: Bundle?) {
    kotlin.runCatching {
        findNavController().navigate(actionId, args)
    }.onFailure { Logger.e(throwable = it) }
}

fun Fragment.navigateTo(vararg directions: NavDirections) {
    kotlin.runCatching {
        directions.forEach { direction ->
            findNavController().navigate(direction)
        }
    }.onFailure { Logger.e(throwable = it) }
}

fun Fragment.navigateTo(resId: Int, args: Bundle?, navOptions: NavOptions) {
    kotlin.runCatching {
        findNavController().navigate(resId, args, navOptions)
    }.onFailure { Logger.e(throwable = it) }
}

fun Fragment.navigateTo(direction: NavDirections, navExtras: FragmentNavigator.Extras) {
    kotlin.runCatching {
        findNavController().navigate(direction, navExtras)
    }.onFailure { Logger.e(throwable = it) }
}

/**
 * The Boolean from navigateUp is discarded, so callers cannot tell whether anything happened.
 */
fun Fragment.navigateBack() {
    kotlin.runCatching {
        findNavController().navigateUp()
    }.onFailure { Logger.e(throwable = it) }
}

fun Fragment.popBackStack() {
    kotlin.runCatching {
        findNavController().popBackStack()
    }.onFailure { Logger.e(throwable = it) }
}

/**
 * Without a view, viewLifecycleOwner would throw, so null is returned and nothing is launched. The
 * job is cancelled when the view is destroyed, and it only makes progress while the view lifecycle
 * is at least STARTED.
 */
fun Fragment.runSafeDelayed(
    delayMillis: Long,
    action: () -> Unit
): Job? =
    if (view != null) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(delayMillis)
            kotlin.runCatching {
                action()
            }.onFailure { Logger.e(throwable = it) }
        }
    } else null

/**
 * Always launches; the job is tied to the activity's lifecycle and is cancelled when the activity
 * is destroyed.
 */
fun AppCompatActivity.runSafeDelayed(
    delayMillis: Long,
    action: () -> Unit
): Job =
    lifecycleScope.launchWhenStarted {
        delay(delayMillis)
        kotlin.runCatching {
            action()
        }.onFailure { Logger.e(throwable = it) }
    }

/**
 * The receiver is unused; crossinline stops action from making a non-local return that would skip
 * the catch.
 */
inline fun Any.runSafe(crossinline action: () -> Unit) {
    kotlin.runCatching {
        action()
    }.onFailure {
        Logger.e(throwable = it)
    }
}

fun View.clickWithDebounce(debounceTime: Long = 600L, action: () -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        // Each listener keeps its own timestamp, starting at 0, so the first click is accepted.
        private var lastClickTime: Long = 0

        override fun onClick(view: View) {
            // Ignored clicks do not update the timestamp, and the timestamp is taken after action
            // finishes. With the default of 600 ms, clicks at 1000, 1400 and 1700 ms run action at
            // 1000 and 1700 only.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
            else action()
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * 86,400,000 ms per day, so 3.days() is 259,200,000; multiplying Int by Long yields Long and
 * avoids Int overflow.
 */
fun Int.days(): Long {
    val SEC = 1000L
    val MIN = SEC * 60L
    val DAY = 24L * 60L * MIN
    return (this * DAY)
}

/**
 * Milliseconds, e.g. 5.seconds() is 5000.
 */
fun Int.seconds(): Long {
    val SEC = 1000L
    return (this * SEC)
}
