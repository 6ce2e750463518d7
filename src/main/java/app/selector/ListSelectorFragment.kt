/*
 * Shows a searchable list of ListItem2 entries and reports the user's choice through a
 * ListItemCallback. Items must be supplied with setItems before the view is created, because
 * setUpList hands them to the adapter only in onViewCreated. After that, afterTextChanged gives
 * the adapter either the full list or a filtered copy. Tapping an item or the confirm button hides
 * the keyboard, informs the callback and asks MainActivity to close the selector.
 */
package app.selector

import android.text.Editable
import android.text.TextWatcher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import ui.listselector.ItemClickListener
import ui.listselector.ListItemSelectorAdapter
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.screens.main.MainActivity
import app.util.KeyboardUtils

class ListSelectorFragment : BaseFragment(), ItemClickListener, TextWatcher {

    companion object {
        fun newInstance(searchHint: String, callback: ListItemCallback): ListSelectorFragment {
            return ListSelectorFragment().apply {
                // The callback is kept in a field rather than in the arguments.
                this.callback = callback
                arguments = Bundle().apply {
                    putString("search_hint", searchHint)
                }
            }
        }
    }

    private var callback: ListItemCallback? = null
    /**
     * The full unfiltered list; every filter pass starts from it, so filtering never loses
     * entries.
     */
    private var items: List<ListItem2> = emptyList()
    private val adapter by lazy { ListItemSelectorAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.activity_list_selector, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
        setUpList()
    }

    private fun setUpList() {
        adapter.setCallback(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setItems(items)
    }

    private fun setUpViews() {
        // The hint is read with !!, so the fragment must be created through newInstance.
        requireView().findViewById<TextInputEditText>(R.id.searchEditText).hint =
            arguments!!.getString("search_hint")

        requireView().findViewById<ImageView>(R.id.clearSearchButton).setOnClickListener {
            // Clearing the text triggers afterTextChanged, which hides this button and restores
            // the full list.
            requireView().findViewById<TextInputEditText>(R.id.searchEditText).setText("")
        }

        requireView().findViewById<FloatingActionButton>(R.id.confirmButton).setOnClickListener {
            KeyboardUtils.hideKeyboard(activity)
            val query = requireView().findViewById<TextInputEditText>(R.id.searchEditText).text.toString().trim()
            // The trimmed search text goes to the callback's onError before the selector closes.
            callback?.onError(query)
            (activity as? MainActivity)?.closeSelector()
        }

        requireView().findViewById<TextInputEditText>(R.id.searchEditText).addTextChangedListener(this)
        // Touching the list hides the keyboard while still letting the list handle the touch.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(SelectorTouchListener())
    }

    fun setItems(items: List<ListItem2>) {
        // Only stores the list; the adapter sees it when the view is set up or when the search is
        // cleared.
        this.items = items
    }

    override fun onItemClick(listItem: ListItem2) {
        KeyboardUtils.hideKeyboard(activity)
        callback?.onItemSelected(listItem)
        (activity as? MainActivity)?.closeSelector()
    }

    override fun afterTextChanged(s: Editable?) {
        // Blank text means no filter; this check also guarantees that the trimmed query below is
        // non-empty, so query[0] exists.
        val filterActive = !s.toString().isBlank()
        if (filterActive) {
            requireView().findViewById<ImageView>(R.id.clearSearchButton).visibility = View.VISIBLE
            val query = s.toString().trim()
            val filteredItems = mutableListOf<ListItem2>()
            items.forEach {
                // Example: for the query "ru", "Running" matches, "Rowing" fails the contains
                // check and "Bike run" fails the first-letter check; both checks ignore case.
                if (it.listItemText.startsWith(query[0], true) && it.listItemText.contains(query, true))
                    filteredItems.add(it)
            }
            adapter.setItems(filteredItems)

        } else {
            requireView().findViewById<ImageView>(R.id.clearSearchButton).visibility = View.GONE
            adapter.setItems(items)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
