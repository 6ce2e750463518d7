/*
 * Binds a list of Scale entries to picker rows. Each row's view type comes from its Scale type,
 * and header rows get a different layout and binding from selectable rows. setScales replaces the
 * whole list and redraws every row. Taps on selectable rows go to whichever listener is set when
 * the tap happens.
 */
package app.scales

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.Scale

/**
 * Rows of a scale picker: HEADER rows show the header and its info text, other rows show the name
 * and report a tap to the item listener.
 */
class ScaleAdapter : RecyclerView.Adapter<ScaleAdapter.RowHolder>() {

    /**
     * Holds only the inflated view; the text views are looked up again on every bind.
     */
    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Empty until setScales is called, so the list shows no rows at first.
     */
    private var scales: List<Scale> = emptyList()
    /**
     * Stays null until setItemListener is called; until then, a tap on a row does nothing.
     */
    private var listener: ScaleItemListener? = null

    fun setItemListener(listener: ScaleItemListener) {
        this.listener = listener
    }

    fun setScales(scales: List<Scale>) {
        this.scales = scales
        // The list is swapped whole, so every row is rebound rather than only the changed ones.
        notifyDataSetChanged()
    }

    override fun getItemCount() = scales.size

    override fun getItemViewType(position: Int) = scales[position].type.viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // Any view type other than HEADER gets the selectable-row layout.
        val layout = if (viewType == Scale.Type.HEADER.viewType) R.layout.item_bottom_sheet_header else R.layout.item_bottom_sheet_choose_action
        return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val scale = scales[position]
        if (scale.type == Scale.Type.HEADER) {
            // A null header or null info is dropped before joining, so a single value shows
            // without a stray newline, and two nulls show empty text.
            holder.itemView.findViewById<TextView>(R.id.headerTitleTV).text =
                listOfNotNull(scale.header, scale.headerInfo).joinToString("\n")
        } else {
            holder.itemView.findViewById<TextView>(R.id.chooseActionTV).text = scale.name
            // The listener is read at tap time, so a listener set after the row was bound still
            // receives the tap.
            holder.itemView.setOnClickListener { listener?.onScaleSelected(scale) }
        }
    }
}
