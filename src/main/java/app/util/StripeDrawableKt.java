/*
 * Renders a striped background into a bitmap sized to an already measured view and returns it as a
 * drawable with rounded corners.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import pl.ixtevel.galretra.R;

public final class StripeDrawableKt {
    // Draws grey diagonal stripes over the view's size with a green bar on the left edge.
    public static final Drawable createStripedDrawable(Context context, View view) {
        // Uses the measured size, so the view must already have been measured. A zero width or
        // height makes Bitmap.createBitmap throw.
        int viewWidth = view.getMeasuredWidth();
        float viewHeight = view.getMeasuredHeight();
        float stripeWidth = ValueFormatter.dpToPxFloat(8, context);
        float stripeGap = ValueFormatter.dpToPxFloat(3, context);
        // At 45 degrees tan is 1, so slantOffset equals the view height and each stripe moves
        // right by one height from top to bottom. Starting the loop at -slantOffset lets the first
        // stripe reach the bottom-left corner.
        float slantOffset = ((float) Math.tan(toRadians(45.0f))) * viewHeight;
        float spacing = stripeGap / ((float) Math.cos(toRadians(45.0f)));
        // Width and gap are measured across the stripe; dividing by cos 45 turns them into
        // horizontal distance. For example, 8 dp and 3 dp become about 11.3 dp and 4.2 dp, a step
        // of about 15.6 dp.
        float stepWidth = (stripeWidth / ((float) Math.cos(toRadians(45.0f)))) + spacing;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the slanted edges.
        Paint paint = new Paint(1);
        paint.setColor(ContextCompat.getColor(context, R.color.trainingItemGrey));
        paint.setStrokeWidth(stripeWidth);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        Bitmap createBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        for (float x = -slantOffset; x <= viewWidth + stripeWidth; x += stepWidth) {
            // Each line overshoots the top and bottom by one stripe width so the square caps leave
            // no uncovered corners.
            canvas.drawLine(x, -stripeWidth, x + slantOffset, viewHeight + stripeWidth, paint);
        }
        Paint paint2 = new Paint();
        paint2.setColor(ContextCompat.getColor(context, R.color.badgeGreen));
        paint2.setStrokeWidth(ValueFormatter.dpToPxFloat(6, context));
        paint2.setStrokeCap(Paint.Cap.SQUARE);
        // Centred 3 dp from the left with a 6 dp stroke, so the bar spans 0 to 6 dp.
        canvas.drawLine(ValueFormatter.dpToPxFloat(3, context), 0.0f, ValueFormatter.dpToPxFloat(3, context), viewHeight, paint2);
        RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(context.getResources(), createBitmap);
        create.setCornerRadius(context.getResources().getDimension(R.dimen.buttonCornersRadius));
        return create;
    }

    /**
     * Float version of a degree-to-radian conversion; for example, 45 gives about 0.785.
     */
    public static final float toRadians(float degrees) {
        return (float) (degrees * 3.141592653589793 / 180);
    }
}
