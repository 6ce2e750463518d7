/*
 * Stateless helpers used across screens. They cover view visibility and tinting, Glide image
 * loading, emoji-only text checks, password strength, Parcel handling for optional Parcelables,
 * and a view model lookup through AppViewModelFactory. readNullableParcelable and
 * writeNullableParcelable must be used as a pair, because each reads exactly the layout the other
 * writes.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;

import api.ApiConfig;
import app.ui.AppViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import pl.ixtevel.galretra.models.responses.Athlete;
import pl.ixtevel.galretra.utils.DrawablePosition;

public final class ViewUtilsKt {
    // Runs the action once, after the view has been laid out with a non-zero size.
    public static final <T extends View> void runWhenLaidOut(final T view, final Function1<? super T, Unit> function1) {
        // The listener fires on every layout pass until the size is non-zero. It removes itself
        // before running the action, so a layout triggered by the action does not run it again.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    function1.invoke(view);
                }
            }
        });
    }

    public static final Drawable tintDrawable(Drawable drawable, int color) {
        // Callers must use the returned drawable, not the argument. SRC_ATOP keeps the drawable's
        // alpha and replaces its colour with the tint.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_ATOP);
        return wrapped;
    }

    /**
     * A null flag leaves visibility unchanged, and false uses INVISIBLE, so the view keeps its
     * layout space.
     */
    public static final void setVisibleOrInvisible(View view, Boolean visible) {
        if (visible != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static final boolean isEmojiOnly(String text) {
        if (text != null) {
            // EmojiCompat marks each recognised emoji with an EmojiSpan. The arguments cover the
            // whole text, allow any number of emojis and use replace strategy 1, which replaces
            // every emoji.
            CharSequence processed = EmojiCompat.get().process(text, 0, text.length(), Integer.MAX_VALUE, 1);
            if (processed instanceof Spannable) {
                EmojiSpan[] spans = ((Spannable) processed).getSpans(0, processed.length() - 1, EmojiSpan.class);
                int emojiLength = 0;
                for (EmojiSpan span : spans) {
                    Spannable spannable = (Spannable) processed;
                    emojiLength += processed.subSequence(spannable.getSpanStart(span), spannable.getSpanEnd(span)).length();
                }
                // True only when the characters inside emoji spans add up to the full length. For
                // example, two 2-char emojis in a 4-char string pass, while any letter or space
                // makes it false.
                if (emojiLength == text.length()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final String createUserHash(String email, int uid) {
        // Takes the part before the first @, cut to at most 8 characters, then appends @ and the
        // uid before hashing. For example, local part runnerjoe99 with uid 7 hashes runnerjo@7;
        // text with no @ is used whole.
        String userName = StringsKt.split(email, new String[]{"@"}, false, 0).get(0);
        return Sha256Hasher.sha256((userName.length() > 8 ? userName.substring(0, 8) : userName) + "@" + uid);
    }

    /**
     * A null value counts as not greater.
     */
    public static final boolean isGreaterThan(Integer value, int other) {
        boolean greater = false;
        if (value != null) {
            if (value > other) {
                greater = true;
            }
        }
        return greater;
    }

    public static final boolean isEmojiOnlyMessage(String text) {
        if (text != null) {
            // Same emoji-span check as isEmojiOnly, so both give the same answer for the same
            // text.
            CharSequence processed = EmojiCompat.get().process(text, 0, text.length(), Integer.MAX_VALUE, 1);
            if (processed instanceof Spannable) {
                EmojiSpan[] spans = ((Spannable) processed).getSpans(0, processed.length() - 1, EmojiSpan.class);
                int emojiLength = 0;
                for (EmojiSpan span : spans) {
                    Spannable spannable = (Spannable) processed;
                    emojiLength += processed.subSequence(spannable.getSpanStart(span), spannable.getSpanEnd(span)).length();
                }
                if (emojiLength == text.length()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final void enlargeText(boolean isBigText, TextView tv) {
        if (isBigText) {
            // Doubles the current pixel size, so calling it twice on the same view quadruples it.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * 2.0F);
        }
    }

    public static final void loadImageUrl(ImageView view, String url, int placeholderRes) {
        if (url != null) {
            // The url is a path appended to ApiConfig.BASE_URL, and a null url leaves the current
            // image untouched. The loaded image is cropped to a circle, and the placeholder shows
            // while loading and on failure.
            Glide.with(view.getContext()).load(ApiConfig.BASE_URL + url)
                    .apply(RequestOptions.circleCropTransform().placeholder(placeholderRes).error(placeholderRes))
                    .into(view);
        }
    }

    public static final boolean dialPhoneNumber(Athlete athlete, Context context) {
        String phone = athlete.getPhone();
        if (phone == null) {
            return false;
        }
        // Blank numbers are rejected too; false tells the caller no dialer was opened.
        if (StringsKt.isBlank(phone)) {
            return false;
        }
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone)));
        return true;
    }

    public static final <T extends AppViewModel> T getViewModel(FragmentActivity activity, Class<T> viewModelClass) {
        // Always goes through the shared factory, so the class must be one that
        // AppViewModelFactory.create lists, or the lookup throws.
        ViewModel viewModel = new ViewModelProvider(activity, AppViewModelFactory.Companion.from(activity)).get(viewModelClass);
        return (T) viewModel;
    }

    // Requires a lowercase and an uppercase letter, plus a digit or a non-alphanumeric character.
    public static final boolean isStrongPassword(String text) {
        // Each regex only has to match somewhere in the text and length is not checked. For
        // example, abcD1 passes, while abcdef1 fails for lack of an uppercase letter.
        return new Regex("[\\p{Lower}]+").containsMatchIn(text) && new Regex("[\\p{Upper}]+").containsMatchIn(text)
                && (new Regex("[0-9]").containsMatchIn(text) || new Regex("[^\\p{Alnum}]+").containsMatchIn(text));
    }

    public static final Parcelable readNullableParcelable(Parcel parcel) {
        try {
            // Zero is the absence marker written by writeNullableParcelable.
            if (parcel.readByte() == 0) {
                return null;
            }
            String className = parcel.readString();
            Intrinsics.checkNotNull(className);
            // The stored class name is loaded to get its class loader, so an unknown name surfaces
            // as ClassNotFoundException through the catch. checkNotNull throws if the name or the
            // read parcelable is null.
            Parcelable parcelable = parcel.readParcelable(Class.forName(className).getClassLoader());
            Intrinsics.checkNotNull(parcelable);
            return parcelable;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final Context getContext(RecyclerView.ViewHolder holder) {
        Context context = holder.itemView.getContext();
        return context;
    }

    public static final void setDrawableAt(TextView view, int colorRes, int drawableRes, DrawablePosition position) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableRes);
        Drawable tinted;
        if (drawable == null) {
            tinted = null;
        } else {
            tinted = tintDrawable(drawable, ContextCompat.getColor(view.getContext(), colorRes));
        }
        // Sets only the chosen side and clears the other three compound drawables; if getDrawable
        // returned null, all four end up cleared.
        switch (position) {
            case LEFT:
                view.setCompoundDrawablesWithIntrinsicBounds(tinted, null, null, null);
                break;
            case TOP:
                view.setCompoundDrawablesWithIntrinsicBounds(null, tinted, null, null);
                break;
            case RIGHT:
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, tinted, null);
                break;
            case BOTTOM:
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tinted);
                break;
            default:
                break;
        }
    }

    public static final void setImageResource(ImageView view, Context context, int drawableRes) {
        // A null context skips the update and leaves the current image.
        if (context != null) {
            view.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
        }
    }

    public static final void setImageTintRes(ImageView view, int colorRes) {
        // Takes a colour resource id, while setImageTint takes an already resolved colour value.
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), colorRes)));
    }

    public static final void setImageTint(ImageView view, int color) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }

    public static final void setTextSizePxFloat(TextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public static final void setVisible(View view, boolean visible) {
        // Hidden means GONE here, unlike setVisibleOrInvisible, so the view gives up its layout
        // space.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static final void setViewVisible(RemoteViews views, int viewId, boolean visible) {
        if (visible) {
            // Same GONE-on-false rule as setVisible, for a view inside RemoteViews addressed by
            // id.
            views.setViewVisibility(viewId, View.VISIBLE);
        } else {
            views.setViewVisibility(viewId, View.GONE);
        }
    }

    public static final boolean isTrue(Boolean value) {
        // Null and false both give false.
        return Intrinsics.areEqual(value, Boolean.TRUE);
    }

    public static final String formatFloatToString(float value) {
        // Keeps at most two decimals and drops trailing zeros, then hands the string to
        // NumberUtilsKt.localizeDecimal. For example, 3.456 gives 3.46 and 2.0 gives 2.
        String floatString = new DecimalFormat("#.##").format(Float.valueOf(value));
        return NumberUtilsKt.localizeDecimal(floatString);
    }

    // Writes a presence flag, then the class name used to pick the class loader on read.
    public static final void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        parcel.writeByte(parcelable != null ? (byte) 1 : (byte) 0);
        if (parcelable != null) {
            parcel.writeString(parcelable.getClass().getName());
            parcel.writeParcelable(parcelable, flags);
        }
    }

    public static final <T> T identity(T value) {
        return value;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
