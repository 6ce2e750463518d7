/*
 * Pages through calendar months. The page count comes from TemplatePageCounts, and each page is a
 * CalendarMonthFragment created for its position.
 */
package sections;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.calendar3.CalendarMonthFragment;
import app.calendar3.TemplatePageCounts;

import kotlin.jvm.internal.Intrinsics;

public final class SectionPagerAdapter extends FragmentStatePagerAdapter {
    public SectionPagerAdapter(FragmentManager fm) {
        super(fm);
        Intrinsics.checkNotNullParameter(fm, "fm");
    }

    @Override
    public int getCount() {
        // The count is read on every call, so it reflects the current value each time the pager
        // asks.
        return TemplatePageCounts.Companion.getCount();
    }



    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when it holds no fragment for the position, so
        // each call creates a fresh instance.
        return CalendarMonthFragment.Companion.newInstance(position);
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Throwable th) {
            // a state that cannot be restored is ignored
        }
    }

}
