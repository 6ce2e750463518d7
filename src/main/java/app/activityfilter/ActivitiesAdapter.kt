/*
 * Holds a list of nullable names that setItems replaces wholesale and binds each one to a row. A
 * tap reports that row's name, or null, to the SearchListener.
 */
package app.activityfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.ixtevel.galretra.R

/**
 * The activity names to filter the template list by. A null name is the "all activity types" row.
 */
class ActivitiesAdapter(private val listener: SearchListener) : RecyclerView.Adapter<ActivitiesAdapter.ViewHolder>() {

    private var items: List<String?> = emptyList()

    fun setItems(items: List<String?>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_selector, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val name = items[position]
        // A null entry shows the localised all-types label, yet its click still sends null.
        holder.name.text = name ?: holder.itemView.context.getString(R.string.all_activity_types)
        // The listener is set again on every bind, so a recycled row reports its current item
        // rather than an earlier one.
        holder.itemView.setOnClickListener { listener.onSearch(name) }
    }

    override fun getItemCount() = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.textViewId)
    }
}
