package app.workout.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of the workout screen (info, stats, laps), in the order given.
 */
class WorkoutPagerAdapter(fragment: Fragment, private val pages: List<Fragment>) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment {
        val page = pages[position]
        // Each call makes a fresh instance of the page's class, as FragmentStateAdapter needs. The
        // class needs a no-arg constructor, and the new instance gets a copy of the page's
        // arguments.
        return page.javaClass.getDeclaredConstructor().newInstance().apply {
            arguments = page.arguments?.let { Bundle(it) }
        }
    }
}
