/*
 * Each function here passes its arguments unchanged to a ViewUtilsKt function and returns that
 * function's result, with no logic of its own. Several helpers come in pairs: an extension form,
 * and a plain form that takes the receiver as its first parameter. The file-level JvmName makes
 * Java callers see these functions under the class name ViewExtensions.
 */
@file:JvmName("ViewExtensions")

package app.util

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppViewModel
import pl.ixtevel.galretra.models.responses.Athlete

// Kotlin forms of the view helpers in ViewUtilsKt, as the Kotlin callers import them.

fun View.setVisible(visible: Boolean) = ViewUtilsKt.setVisible(this, visible)

/**
 * An extension compiles to a static method whose first parameter is its receiver, so without its
 * own JVM name this would clash with View.setVisible above; the same holds for the other JvmName
 * twins below.
 */
@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = ViewUtilsKt.setVisible(view, visible)

fun setVisibleOrInvisible(view: View, visible: Boolean?) = ViewUtilsKt.setVisibleOrInvisible(view, visible)

fun RemoteViews.setViewVisible(viewId: Int, visible: Boolean) = ViewUtilsKt.setViewVisible(this, viewId, visible)

/**
 * The block is wrapped in a lambda that gets the view as its parameter and runs block with that
 * view as receiver.
 */
fun <T : View> T.runWhenLaidOut(block: T.() -> Unit) = ViewUtilsKt.runWhenLaidOut(this) { it.block() }

fun ImageView.loadImage(url: String?, placeholderRes: Int) = ViewUtilsKt.loadImageUrl(this, url, placeholderRes)

@JvmName("loadImageInto")
fun loadImage(view: ImageView, url: String?, placeholderRes: Int) = ViewUtilsKt.loadImageUrl(view, url, placeholderRes)

fun ImageView.setTintColor(color: Int) = ViewUtilsKt.setImageTint(this, color)

fun RecyclerView.ViewHolder.requireContext(): Context = ViewUtilsKt.getContext(this)

fun <T : AppViewModel> FragmentActivity.getViewModel(viewModelClass: Class<T>): T = ViewUtilsKt.getViewModel(this, viewModelClass)

@JvmName("getViewModelOf")
fun <T : AppViewModel> getViewModel(activity: FragmentActivity, viewModelClass: Class<T>): T = ViewUtilsKt.getViewModel(activity, viewModelClass)

/**
 * This has the same target as getViewModel, so the two names reach the same ViewUtilsKt call.
 */
fun <T : AppViewModel> FragmentActivity.obtainViewModel(viewModelClass: Class<T>): T = ViewUtilsKt.getViewModel(this, viewModelClass)

@JvmName("obtainViewModelOf")
fun <T : AppViewModel> obtainViewModel(activity: FragmentActivity, viewModelClass: Class<T>): T = ViewUtilsKt.getViewModel(activity, viewModelClass)

fun Boolean?.isTrue(): Boolean = ViewUtilsKt.isTrue(this)

@JvmName("isTrueOf")
fun isTrue(value: Boolean?): Boolean = ViewUtilsKt.isTrue(value)

fun <T> T.identity(): T = ViewUtilsKt.identity(this)

fun Int?.isGreaterThan(other: Int): Boolean = ViewUtilsKt.isGreaterThan(this, other)

fun isEmojiOnlyMessage(text: String?): Boolean = ViewUtilsKt.isEmojiOnlyMessage(text)

fun enlargeText(isBigText: Boolean, textView: TextView) = ViewUtilsKt.enlargeText(isBigText, textView)

fun isStrongPassword(text: String?): Boolean = ViewUtilsKt.isStrongPassword(text)

fun dialPhone(athlete: Athlete, context: Context): Boolean = ViewUtilsKt.dialPhoneNumber(athlete, context)

fun Float.formatFloat(): String = ViewUtilsKt.formatFloatToString(this)

fun Parcel.writeNullableParcelable(parcelable: Parcelable?, flags: Int) = ViewUtilsKt.writeNullableParcelable(this, parcelable, flags)

/**
 * Because of erasure, the cast to T? is not checked here; a parcel holding another type fails only
 * where the result is used as T.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Parcelable> Parcel.readNullableParcelable(): T? = ViewUtilsKt.readNullableParcelable(this) as T?
