package pl.ixtevel.galretra.screens.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseActivity;
import app.ui2.BottomBarCallback;
import app.util.CustomToast;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.screens.login.LoginActivity;
import pl.ixtevel.galretra.utils.LoadingLayout;
import pl.ixtevel.galretra.views.bottomnavigation.BottomBarView;

/**
 * The main screen: the bottom bar (tabs by user type) over the screen of the selected tab.
 */
public class MainActivity extends BaseActivity implements BottomBarCallback {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        App app = (App) getApplication();
        BottomBarView bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setup(this, app.getUserStore().getUserType());
    }

    /**
     * Ends the session on the server, clears it here and returns to the login screen.
     */
    public void logout() {
        App app = (App) getApplication();
        app.logout(this);
        finish();
    }

    public void showLoading() {
        ((LoadingLayout) findViewById(R.id.loadingLayout)).show();
    }

    public void hideLoading() {
        ((LoadingLayout) findViewById(R.id.loadingLayout)).hide();
    }

    /**
     * Shows a screen in the content area; a child screen goes on the back stack.
     */
    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public void showMainScreen() {
        findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
    }

    public void hideBottomNavigation() {
        findViewById(R.id.bottomBar).setVisibility(View.GONE);
    }

    @Override
    public void onHomeSelected() {
    }

    @Override
    public void onCalendarSelected() {
    }

    @Override
    public void onCalendarReselected() {
    }

    @Override
    public void onAthletesSelected() {
    }

    @Override
    public void onRacesSelected() {
    }

    @Override
    public void onReportsSelected() {
    }

    @Override
    public void onMenuSelected() {
    }

    // [calendar] members used by this area

    // [workout] members used by this area

    // [forms] members used by this area

    // [external-apps] members used by this area

    // [notes-health-metrics] members used by this area

    // [events] members used by this area

    // [board-chat-athletes] members used by this area

    // [dashboard-reports-races] members used by this area

    // [templates-activities] members used by this area

    // [menu-profile-settings] members used by this area

    // [push-widgets] members used by this area
}
