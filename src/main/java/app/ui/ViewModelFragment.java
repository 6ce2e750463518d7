package app.ui;

import app.util.EventObserver;

/**
 * A screen with an activity-scoped view model; its loading and error events are shown by
 * MainActivity.
 */
public abstract class ViewModelFragment<VM extends AppViewModel> extends BaseFragment {
    private VM viewModel;

    public abstract void initViews();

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
