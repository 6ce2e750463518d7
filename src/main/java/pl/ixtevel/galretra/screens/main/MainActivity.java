package pl.ixtevel.galretra.screens.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
}
