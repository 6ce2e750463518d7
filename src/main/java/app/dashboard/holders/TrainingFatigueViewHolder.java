/*
 * Fills the training-fatigue gauge card from an ItemTrainingFatigue. The widget title comes from
 * the item's widget type. The shared GaugeCalculator turns the dashboard info into a raw value, a
 * gauge position derived from that value, pointer colors chosen by the response's type, and the
 * description text.
 */
package app.dashboard.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.di.ResourceIds;
import app.util.ViewUtilsKt;

import pl.ixtevel.galretra.models.responses.DashboardInfoResponse;
import pl.ixtevel.galretra.screens.dashboard.models.ItemTrainingFatigue;
import pl.ixtevel.galretra.views.gauge.CustomGauge;
import gauge.GaugeCalculator;

public final class TrainingFatigueViewHolder extends RecyclerView.ViewHolder {
    public TrainingFatigueViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public final void bind(ItemTrainingFatigue itemTrainingFatigue) {
        Intrinsics.checkNotNullParameter(itemTrainingFatigue, "itemTrainingFatigue");
        DashboardInfoResponse dashboardInfoResponse = itemTrainingFatigue.getDashboardInfoResponse();
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.widgetTitleTV)).setText(ViewUtilsKt.getContext(this).getString(itemTrainingFatigue.getDashboardWidgetType().getStringRes()));
        GaugeCalculator gaugeCalculator = GaugeCalculator.INSTANCE;
        // The text view shows this raw value, while the gauge is moved by the converted result of
        // toGaugeValue computed from the same number.
        int rawValue = gaugeCalculator.getRawValue(dashboardInfoResponse);
        int gaugeValue = gaugeCalculator.toGaugeValue(rawValue);
        ((CustomGauge) this.itemView.findViewById(ResourceIds.fatigueGauge)).setPointerColors(gaugeCalculator.getPointerColors(ViewUtilsKt.getContext(this), dashboardInfoResponse.getRtffType()));
        ((CustomGauge) this.itemView.findViewById(ResourceIds.fatigueGauge)).setValue(gaugeValue);
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.fatigueValueTV)).setText(String.valueOf(rawValue));
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.fatigueDescriptionTV)).setText(gaugeCalculator.getDisplayText(ViewUtilsKt.getContext(this), dashboardInfoResponse));
    }
}
