/*
 * Holds top-level Kotlin functions that mostly forward straight to Java helper classes in this
 * package, in extension or plain-function form. Because of @file:JvmName, Java callers see all of
 * them as static methods of a class named Extensions. Where an extension and a plain function
 * would compile to the same JVM signature, @JvmName gives the plain form another name. Parameter
 * defaults here apply only to Kotlin callers; Java callers must pass every argument, since no
 * @JvmOverloads is used.
 */
@file:JvmName("Extensions")

package app.util

import android.content.Context
import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.joda.time.DateTime

// Kotlin forms of the Java helpers in this package (DialogWindowKt, NumberUtilsKt, CalendarRangeKt,
// ValueFormatter, SpeedPaceFormat ...), as the Kotlin callers import them.

fun saveHierarchyState(viewGroup: ViewGroup): SparseArray<Parcelable> = ViewHierarchyStateKt.saveHierarchyState(viewGroup)

fun restoreHierarchyState(viewGroup: ViewGroup, childViewStates: SparseArray<Parcelable>) =
    ViewHierarchyStateKt.restoreHierarchyState(viewGroup, childViewStates)

/**
 * The Window receiver becomes the helper's first argument; onTouch is passed along unchanged.
 */
fun Window.attachTouchListener(onTouch: () -> Unit) = DialogWindowKt.attachTouchListener(this, onTouch)

fun DialogFragment.setDialogBackground(drawableId: Int) = DialogWindowKt.setDialogBackground(this, drawableId)

/**
 * Without this name, this function and the extension above would both compile to
 * setDialogBackground(DialogFragment, int) and clash.
 */
@JvmName("setDialogBackgroundOf")
fun setDialogBackground(dialog: DialogFragment, drawableId: Int) = DialogWindowKt.setDialogBackground(dialog, drawableId)

fun DialogFragment.setDialogFullWidth() = DialogWindowKt.setDialogFullWidth(this)

/**
 * Renamed for the same reason: it would clash with the setDialogFullWidth extension above.
 */
@JvmName("setDialogFullWidthOf")
fun setDialogFullWidth(dialog: DialogFragment) = DialogWindowKt.setDialogFullWidth(dialog)

fun DialogFragment.setDialogHeightMaxPercent(percent: Int) = DialogWindowKt.setDialogHeightMaxPercent(this, percent)

fun DialogFragment.setDialogWidthWithMargins(startMarginDp: Int, endMarginDp: Int) =
    DialogWindowKt.setDialogWidthWithMargins(this, startMarginDp, endMarginDp)

fun String.localizeDecimal(): String = NumberUtilsKt.localizeDecimal(this)

/**
 * The extension above also compiles to localizeDecimal(String), so this plain form needs a
 * different JVM name.
 */
@JvmName("localizeDecimalOf")
fun localizeDecimal(text: String): String = NumberUtilsKt.localizeDecimal(text)

fun Int.formatTwoDigits(): String = NumberUtilsKt.formatTwoDigits(this)

/**
 * Forwards to getDecimalSeparator2, not to a helper of the same name.
 */
fun getDecimalSeparator(): String = NumberUtilsKt.getDecimalSeparator2()

fun getCurrentSeconds(): Long = NumberUtilsKt.getCurrentSeconds()

/**
 * copyToArrayList and toArrayList call the same helper, so both names return the same result.
 */
fun <T> List<T>.copyToArrayList(): ArrayList<T> = CalendarUtils.copyToArrayList(this)

fun <T> List<T>.toArrayList(): ArrayList<T> = CalendarUtils.copyToArrayList(this)

fun unboxFloatList(list: List<Float>): ArrayList<Float> = CalendarUtils.unboxFloatList(list)

/**
 * The extension matching and the plain containsMatching below run the same helper check.
 */
fun <T> List<T>.matching(predicate: (T) -> Boolean): Boolean = CalendarUtils.containsMatching(this, predicate)

fun <T> containsMatching(list: List<T>, predicate: (T) -> Boolean): Boolean = CalendarUtils.containsMatching(list, predicate)

fun firstDayOfWeekIso(): Int = CalendarRangeKt.firstDayOfWeekIso()

fun weekStartOf(dateTime: DateTime): DateTime = CalendarRangeKt.weekStartOf(dateTime)

/**
 * end defaults to false for Kotlin callers only.
 */
fun weekBoundaryOf(dateTime: DateTime, end: Boolean = false): DateTime = CalendarRangeKt.weekBoundaryOf(dateTime, end)

/**
 * Fixes the helper's remaining arguments to false, 1 and null, whereas weekBoundaryOf passes only
 * the date and end.
 */
fun weekBoundaryOfWithDefault(dateTime: DateTime): DateTime = CalendarRangeKt.weekBoundaryOfWithDefault(dateTime, false, 1, null)

fun String.isToday(): Boolean = CalendarRangeKt.isToday(this)

fun String.isBeforeToday(): Boolean = CalendarRangeKt.isBeforeToday(this)

fun currentOffsetMinutes(): Int = CalendarRangeKt.currentOffsetMinutes()

fun String.timeAgo(context: Context): String = DateTimeUtilsKt.timeAgo(this, context)

fun <T> schedulersTransformer(): RxSchedulersKt.SchedulersTransformer<T> = RxSchedulersKt.schedulersTransformer()

fun isHighIntensity(denominator: Int, numerator: Float, sportType: String?): Boolean =
    SportIntensityKt.isHighIntensity(denominator, numerator, sportType)

fun calculatePaceSeconds(iterationTime: Int?, averageSpeed: Float?): Double = SpeedPaceFormat.calculatePaceSeconds(iterationTime, averageSpeed)

fun speedFromPace(iterationTime: Int?, paceSeconds: Float?): Float = SpeedPaceFormat.speedFromPace(iterationTime, paceSeconds)

fun formatPaceFromSeconds(paceSeconds: Float, context: Context): String = SpeedPaceFormat.formatPaceFromSeconds(paceSeconds, context)

fun formatPaceLabel(paceSeconds: Float): String = SpeedPaceFormat.formatPaceLabel(paceSeconds)

fun formatSpeedWithUnit(speed: String): String = SpeedPaceFormat.formatSpeedWithUnit(speed)

/**
 * Int.dpToPx(context) below also compiles to dpToPx(int, Context), hence this separate JVM name.
 */
@JvmName("dpToPxOf")
fun dpToPx(value: Int, context: Context): Int = ValueFormatter.dpToPx(value, context)

fun Int.dpToPx(context: Context): Int = ValueFormatter.dpToPx(this, context)

@JvmName("dpToPxFloatOf")
fun dpToPxFloat(value: Int, context: Context): Float = ValueFormatter.dpToPxFloat(value, context)

fun Int.dpToPxFloat(context: Context): Float = ValueFormatter.dpToPxFloat(this, context)

/**
 * The helper takes the context first, so the arguments are passed in swapped order.
 */
fun pxFromDp(value: Int, context: Context): Int = ValueFormatter.pxFromDp(context, value)

fun distanceUnit(shortUnit: Boolean = false): String = ValueFormatter.distanceUnit(shortUnit)

/**
 * The receiver may be null, and whether a null result comes back is left to the helper through
 * nullIfEmpty.
 */
fun Float?.formatDistance(withUnit: Boolean = true, nullIfEmpty: Boolean = false, shortDistance: Boolean = false): String? =
    ValueFormatter.formatDistance(this, withUnit, nullIfEmpty, shortDistance)

fun Float?.formatDistanceRounded(withUnit: Boolean = true, nullIfEmpty: Boolean = false, shortDistance: Boolean = false): String? =
    ValueFormatter.formatDistanceRounded(this, withUnit, nullIfEmpty, shortDistance)

/**
 * Renamed so it does not clash with Int.formatDuration(), which compiles to formatDuration(int).
 */
@JvmName("formatDurationOf")
fun formatDuration(seconds: Int): String = ValueFormatter.formatDuration(seconds)

fun Int.formatDuration(): String = ValueFormatter.formatDuration(this)

fun formatHoursMinutes(minutes: Int?, nullIfEmpty: Boolean): String? = ValueFormatter.formatHoursMinutes(minutes, nullIfEmpty)

fun formatDurationShort(seconds: Int?): String? = ValueFormatter.formatDurationShort(seconds)

fun DateTime.formatFullDate(): String = ValueFormatter.formatFullDate(this)

fun Context.formatDateWithYear(date: DateTime): String = ValueFormatter.formatDateWithYear(this, date)

/**
 * withUnit defaults to true, and the receiver may be null.
 */
fun Float?.formatWholeWithUnit(withUnit: Boolean = true): String? = ValueFormatter.formatWholeWithUnit(this, withUnit)

fun parseDistance(text: String?): Float? = ValueFormatter.parseDistance(text)

fun parseDuration(text: String?): Int? = ValueFormatter.parseDuration(text)

fun parseWeight(text: String?): Float? = ValueFormatter.parseWeight(text)

fun TextView.underline() = TextSpanUtils.underline(this)

fun TextView.removeUnderline() = TextSpanUtils.removeUnderline(this)

/**
 * Takes List<*>, so lists of any element type are accepted.
 */
fun toJson(list: List<*>): String = ListJsonKt.toJson(list)

/** Makes a `when` an expression, so a branch missing for a new enum value fails to compile. */
val <T> T.exhaustive: T get() = this

/** Elevation in whole metres, or whole feet when imperial elevation units are set, with the unit. */
fun Float.formatElevation(): String = ValueFormatter.formatWholeWithUnit(this, true)

/**
 * Java sees this as getHasSpeedData(TempDetailedActivity). It holds no field, so the helper runs
 * on every read.
 */
val pl.ixtevel.galretra.models.externalapps.TempDetailedActivity.hasSpeedData: Boolean
    get() = SpeedPaceFormat.hasSpeedData(this)
