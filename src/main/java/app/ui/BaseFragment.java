package app.ui;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import pl.ixtevel.galretra.screens.main.MainActivity;

/**
 * A screen shown inside MainActivity.
 */
public abstract class BaseFragment extends Fragment {

    public MainActivity getMainActivity() {
        // This throws when not attached, and the cast fails if the host is not MainActivity.
        return (MainActivity) requireActivity();
    }

    /**
     * Runs the block now when the view exists, or right after the view is created.
     */
    public void whenInitialized(Function0<Unit> block) {
        if (getView() != null) {
            block.invoke();
        } else {
            // The fragment is the owner, so this observer lives until the fragment is destroyed.
            // The block runs again each time a new view is created.
            getViewLifecycleOwnerLiveData().observe(this, owner -> {
                if (owner != null) {
                    block.invoke();
                }
            });
        }
    }

    /**
     * Shows this screen as one of the main tabs, with the bottom bar.
     */
    public void refreshMainScreen() {
        getMainActivity().showMainScreen();
    }

    /**
     * Shows this screen as a child screen: the bottom bar is hidden and back returns to the tab.
     */
    public void navigateBackOrRefresh() {
        getMainActivity().hideBottomNavigation();
    }
}
