/*
 * Shows every Emoji value in a grid whose column count follows the screen width. When one is
 * tapped, it stores the emoji in the activity-scoped HealthViewModel and pops the back stack. The
 * adapter reports taps back through the EmojiCallback this fragment implements. onViewCreated
 * builds the view model before the recycler, so viewModel is set before any selection can arrive.
 */
package emojipicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.RepositoryProvider
import app.di.ResourceIds
import app.cybedex.HealthViewModel
import app.ui.BaseFragment
import app.emoji.EmojiAdapter
import app.emoji.EmojiCallback
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.Emoji

class EmojiPickerFragment : BaseFragment(), EmojiCallback {
    private lateinit var viewModel: HealthViewModel
    /**
     * Created on first access in setupRecycler and receives this fragment as the callback for
     * taps.
     */
    private val adapter: EmojiAdapter by lazy { EmojiAdapter(this) }

    private fun setupRecycler() {
        view!!.findViewById<RecyclerView>(ResourceIds.emojiRecyclerView).apply {
            layoutManager = GridLayoutManager(requireContext(), getSpanCount())
            adapter = this@EmojiPickerFragment.adapter
        }

        // The grid lists emojis in the enum's declaration order.
        adapter.setEmojis(Emoji.values())
    }

    private fun setupViewModel() {
        val activity = requireActivity()
        val repository = RepositoryProvider.forActivity(requireActivity())
        val factory = HealthViewModel.Factory(repository)
        // Scoped to the activity rather than this fragment, so the chosen emote stays readable by
        // others on the same activity after popBackStack removes this screen.
        viewModel = ViewModelProvider(activity, factory)[HealthViewModel::class.java]
    }

    /**
     * Calculate span count based on device dimension
     */
    private fun getSpanCount(): Int {
        val dpWidth = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        val sizeOfElementInDp = 80

        // Fits as many 80dp columns as the width allows, rounding down: 1080 px at density 2.75 is
        // about 392.7 dp, and 392.7 / 80 = 4.9 gives 4 columns.
        return (dpWidth / sizeOfElementInDp).toInt()
    }

    companion object {}

    override fun onEmojiSelected(emoji: Emoji) {
        viewModel.setEmote(emoji)
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_emoji_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setupRecycler()
    }
}
