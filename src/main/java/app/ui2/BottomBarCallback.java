package app.ui2;

public interface BottomBarCallback {
    void onCreate();

    void onDestroy();

    void onPause();

    void onReset();

    void onResume();

    void onStart();

    void onStop();
}
