package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.EventObserver;

/**
 * A screen with an activity-scoped view model; its loading and error events are shown by
 * MainActivity.
 */
public abstract class ViewModelFragment<VM extends AppViewModel> extends BaseFragment {
    /**
     * Stays null until setViewModel or bindViewModel, which must come before observeViewModel.
     */
    private VM viewModel;

    public abstract void initViews();

    /**
     * Screens set up their views and bind their view model in initViews, once the view exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super on every view creation, so initViews runs again when the view is
        // re-created.
        initViews();
    }

    public VM getViewModel() {
        return viewModel;
    }

    public void setViewModel(VM viewModel) {
        this.viewModel = viewModel;
    }

    public void bindViewModel(VM viewModel) {
        this.viewModel = viewModel;
    }

    protected void observeViewModel() {
        // Call this only once the view exists, because getViewLifecycleOwner throws before then.
        // The observers are dropped with the view.
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new EventObserver<>(loading -> {
            if (loading) {
                getMainActivity().showLoading();
            } else {
                getMainActivity().hideLoading();
            }
            return kotlin.Unit.INSTANCE;
        }));
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new EventObserver<>(error -> {
            getMainActivity().showApiError(error);
            return kotlin.Unit.INSTANCE;
        }));
    }
}
