/*
 * Shows one template row and links it to dragging and to TemplateActionCallback. bind stores the
 * template, sets its name and shows the drag handle only in EDIT_LIST mode. Pressing the handle
 * asks the DragStartListener to begin a drag. When SwipeDragCallback clears the row, it calls
 * onItemClear with the last gesture, and a finished drag reports the template with the order that
 * moveItem has already set.
 */
package garmevan;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;
import app.listaction.ListAction;
import app.util.ViewUtilsKt;
import app.cymezo.DragStartListener;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.VellaLio;

public final class TemplateViewHolder extends RecyclerView.ViewHolder {

    private final TemplateActionCallback callback;
    private final DragStartListener dragListener;
    /**
     * Null until bind is called; getVellaLio throws before that.
     */
    public VellaLio vellaLio;
    private final ListAction mode;

    public TemplateViewHolder(View itemView, TemplateActionCallback callback, DragStartListener onItemDragListener, ListAction templatesFragmentMode) {
        super(itemView);

        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(onItemDragListener, "onItemDragListener");
        Intrinsics.checkNotNullParameter(templatesFragmentMode, "templatesFragmentMode");

        this.callback = callback;
        this.dragListener = onItemDragListener;
        this.mode = templatesFragmentMode;
    }

    private static final boolean onHandleTouch(TemplateViewHolder this$0, View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        // start dragging as soon as the handle is pressed
        if (motionEvent.getActionMasked() == 0) {
            this$0.dragListener.onStartDrag(this$0);
        }
        // Returning false leaves the event unconsumed, so other touch handling on the handle still
        // receives it.
        return false;
    }

    public final void bind(VellaLio vellaLio) {
        Intrinsics.checkNotNullParameter(vellaLio, "vellaLio");
        setVellaLio(vellaLio);

        ((AppCompatTextView) itemView.findViewById(ResourceIds.templateNameTV)).setText(vellaLio.getName());

        View view = itemView;
        int i = ResourceIds.handleIMG;
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(i);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "itemView.handleIMG");
        // The handle is visible only in EDIT_LIST mode, but the touch listener below is set in
        // every mode.
        ViewUtilsKt.setVisible(appCompatImageView, this.mode == ListAction.EDIT_LIST);

        ((AppCompatImageView) itemView.findViewById(i)).setOnTouchListener((view1, motionEvent) -> onHandleTouch(TemplateViewHolder.this, view1, motionEvent));
    }

    public void onItemSelected() {
    }


    public final VellaLio getVellaLio() {
        VellaLio vellaLio = this.vellaLio;
        if (vellaLio != null) {
            return vellaLio;
        }

        // Reading the template before the first bind throws UninitializedPropertyAccessException,
        // so the null return is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("vellaLio");
        return null;
    }

    public void onItemClear(int actionState) {
        // State 2 means a drag has just ended. A swipe (state 1) goes through the adapter's
        // removeItem instead, so nothing is reported here.
        if (actionState == 2) {
            callback.onTemplateSwiped(getVellaLio(), getVellaLio().getOrder());
        }
    }

    public final void setVellaLio(VellaLio vellaLio) {
        Intrinsics.checkNotNullParameter(vellaLio, "<set-?>");
        this.vellaLio = vellaLio;
    }
}
