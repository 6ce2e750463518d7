package pl.ixtevel.galretra.screens.login

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import app.analytics.AnalyticsTracker
import app.auth.AuthPresenter
import app.auth.AuthView
import app.calendar2.PlayServicesChecker
import app.calendar2.PreferenceKey
import app.dialog.InfoDecisionDialog
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import app.dialog.personaldata.PersonalDataDialog
import app.ui.BaseActivity
import app.util.AnimatorEndListener
import app.util.FeatureFlags
import app.util.KeyboardUtils
import app.util.UrlOpener
import app.util.currentOffsetMinutes
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.models.requests.LoginRequest
import pl.ixtevel.galretra.models.requests.RegisterRequest
import pl.ixtevel.galretra.models.requests.ResetPasswordRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse
import pl.ixtevel.galretra.models.responses.UserData
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.services.pushnotifications.PushNotifications
import pl.ixtevel.galretra.utils.EditTextWithClearButton
import pl.ixtevel.galretra.utils.LoadingLayout
import pl.ixtevel.galretra.views.usertype.RegisterUserType

class LoginActivity : BaseActivity(), AuthView {
    /**
     * Assigned in initPresenter during onCreate, and setupViews and onAttachedToWindow read it
     * later. It stays unassigned when onCreate finishes early for a launcher relaunch, which is
     * why onDestroy checks isInitialized before detaching.
     */
    private lateinit var presenter: AuthPresenter
    /**
     * Built on first access only. In practice that is the register call in onCreate, or the
     * unregister call in onDestroy if onCreate returned before registering.
     */
    private val sessionHelper = lazy {
        FeatureFlags(this, null)
    }
    /**
     * Reads the view on every access instead of caching the value. A request built later, such as
     * inside the push token callback, therefore carries whatever the field holds when it is built.
     * A null text becomes an empty string.
     */
    private val emailText: String
        get() = findViewById<EditTextWithClearButton>(R.id.loginEmail).text.orEmpty()
    private val passwordText: String
        get() = findViewById<EditTextWithClearButton>(R.id.loginPassword).text.orEmpty()
    /**
     * True only when both the terms checkbox and the privacy checkbox on the change password
     * screen are ticked. If either is unticked, the presenter receives false.
     */
    private val isChangePasswordAccepted: Boolean
        get() = findViewById<AppCompatCheckBox>(R.id.changePassword_termsOfUseCB).isChecked && findViewById<AppCompatCheckBox>(R.id.changePassword_privacyPolicyCB).isChecked
    /**
     * Same rule as isChangePasswordAccepted, applied to the two consent checkboxes on the register
     * screen. The result is placed into RegisterRequest.
     */
    private val isRegisterAccepted : Boolean
        get() = findViewById<AppCompatCheckBox>(R.id.register_termsOfUseCB).isChecked && findViewById<AppCompatCheckBox>(R.id.register_privacyPolicyCB).isChecked

    private val currentSessionHelper: FeatureFlags
        get() = sessionHelper.value

    companion object {
        private const val ANIMATION_TIME = 300L

        /**
         * Callers holding an activity reuse an existing LoginActivity by reordering it to the
         * front. With a null activity, the login screen starts in a fresh task and any existing
         * task is cleared, which also allows a non-activity context to launch it.
         */
        fun start(context: Context, activity: Activity?) {
            val intent = Intent(context, LoginActivity::class.java)
            if (activity != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            return context.startActivity(intent)
        }
    }

    /**
     * The time zone offset is captured once, before the asynchronous token request, so both
     * callbacks send the same value. Whichever callback runs, onLogin receives a LoginRequest, so
     * login continues even without a push token.
     */
    private fun requestLoginWithPush(onLogin: (LoginRequest) -> Unit) {
        val offsetMinutes = currentOffsetMinutes()
        PushNotifications.INSTANCE.requestPushToken(this, { pushToken, tokenType ->
            onLogin(
                LoginRequest(
                    emailText,
                    passwordText,
                    pushToken,
                    tokenType,
                    offsetMinutes
                )
            )
        }, {
            // This second callback sends the same credentials with a null token and the FCM token
            // type, so the login request does not depend on getting a token.
            onLogin(
                LoginRequest(
                    emailText,
                    passwordText,
                    null,
                    PushNotifications.TokenType.FCM,
                    offsetMinutes
                )
            )
        })
    }

    /**
     * Initialize --------------------------------------------
     */

    private fun initPresenter() {
        // The presenter is wired to the application's repository and user store. setView registers
        // this activity as the AuthView that receives loading, error and user callbacks.
        val app = this.application as App
        presenter = AuthPresenter(app, app.repository, app.userStore)
        presenter.setView(this)
    }

    private fun handleLink(url: String) {
        // The site, privacy policy and terms URLs are the only ones opened externally. Any URL
        // that matches none of the four known strings is silently ignored.
        if (url == getString(R.string.main_www_link) || url == getString(R.string.privacy_policy_link) || url == getString(
                R.string.terms_link
            )
        ) {
            UrlOpener.openUrl(this, url)
        }

        // This entry is a resource key, not a web address. Tapping it opens the personal data
        // dialog on the UI thread instead of a browser.
        if (url == getString(R.string.statement_key)) {
            runOnUiThread {
                PersonalDataDialog().show(
                    supportFragmentManager,
                    "PersonalDataProcessingDialog"
                )
            }
        }
    }

    /**
     * Runs from onAttachedToWindow, after onCreate has set the layout and created the presenter;
     * both findViewById and presenter.getLastEmail depend on that order. Both email fields are
     * prefilled with the last email the presenter returns.
     */
    private fun setupViews() {
        findViewById<EditTextWithClearButton>(R.id.loginEmail).text = presenter.getLastEmail()
        findViewById<EditTextWithClearButton>(R.id.recoverEmail).text = presenter.getLastEmail()

        findViewById<Button>(R.id.btnLogin).setOnClickListener(::onLoginClicked)
        findViewById<Button>(R.id.btnShowRegister).setOnClickListener(::onShowRegisterClicked)
        findViewById<AppCompatTextView>(R.id.tvForgotPassword).setOnClickListener(::onShowRecoverClicked)
        findViewById<Button>(R.id.btnRecoverBack).setOnClickListener(::onRecoverBackClicked)
        findViewById<Button>(R.id.btnResetPassword).setOnClickListener(::onResetPasswordClicked)
        findViewById<Button>(R.id.btnRegisterBack).setOnClickListener(::onRegisterBackClicked)
        findViewById<Button>(R.id.btnRegister).setOnClickListener(::onRegisterSubmitClicked)
        // Any focus landing on the root container, including the requestFocus calls in the click
        // handlers, also hides the keyboard.
        findViewById<ConstraintLayout>(R.id.loginContainer).setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(view, hasFocus)
        }
        // Despite the handler's name, this button submits the first-login change password form,
        // not the login form.
        findViewById<Button>(R.id.btnStartUsing).setOnClickListener(::onLoginSubmitClicked)

        // The footer links and all four consent checkbox labels share one link handler, so each of
        // them routes through handleLink.
        setupLinkClicks(findViewById(R.id.login_links))
        setupLinkClicks(findViewById(R.id.changePassword_termsOfUseCB))
        setupLinkClicks(findViewById(R.id.changePassword_privacyPolicyCB))
        setupLinkClicks(findViewById(R.id.register_termsOfUseCB))
        setupLinkClicks(findViewById(R.id.register_privacyPolicyCB))
        // Inside apply, findViewById searches only within the password widget, which picks out its
        // inner EditText for the keyboard Done action.
        findViewById<EditTextWithClearButton>(R.id.loginPassword).apply {
            findViewById<EditText>(R.id.editText)
                .setOnEditorActionListener { textView, actionId, keyEvent ->
                    onEditorAction(textView, actionId, keyEvent)
                }
        }
    }

    private fun setupLinkClicks(view: TextView) {
        // Returning true marks the link tap as handled, so the movement method does no default
        // processing. cancelPendingInputEvents drops the view's queued click for that tap, so
        // tapping a link inside a checkbox label does not also toggle the checkbox.
        BetterLinkMovementMethod.linkifyHtml(view).setOnLinkClickListener { textView, url ->
            handleLink(url)
            textView.cancelPendingInputEvents()
            true
        }
    }

    /**
     * Animations --------------------------------------------
     */

    private fun animateToFirstLogin() {
        // The target container must be visible before its slide-in starts, or the animation would
        // run on an invisible view. The footer links are made invisible, not gone, so they keep
        // their layout space.
        val firstLoginContainer = findViewById<LinearLayout>(R.id.firstLoginContainer)
        firstLoginContainer.visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.login_links).visibility = View.INVISIBLE
        YoYo.with(Techniques.SlideOutLeft).duration(ANIMATION_TIME)
            .withListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // The main layout is removed only after its slide-out ends, so both panels are
                    // on screen during the 300 ms transition.
                    findViewById<LinearLayout>(R.id.loginMainLayout).visibility = View.GONE
                }
            }).playOn(findViewById(R.id.loginMainLayout))
        YoYo.with(Techniques.SlideInRight).duration(ANIMATION_TIME)
            .withListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {}
            }).playOn(firstLoginContainer)
    }

    /**
     * Unlike the register and first-login transitions, this one leaves the footer links visible.
     */
    private fun animateToRecover() {
        val recoverContainer = findViewById<LinearLayout>(R.id.recover_containerLL)
        recoverContainer.visibility = View.VISIBLE
        YoYo.with(Techniques.SlideOutLeft).duration(ANIMATION_TIME)
            .withListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.loginMainLayout).visibility = View.GONE
                }
            }).playOn(findViewById(R.id.loginMainLayout))
        YoYo.with(Techniques.SlideInRight).duration(ANIMATION_TIME)
            .withListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {}
            }).playOn(recoverContainer)
    }

    /**
     * Same pattern as animateToFirstLogin: show the target, slide it in from the right, slide the
     * main layout out left, and remove the main layout at the end.
     */
    private fun animateToRegister() {
        val registerContainer = findViewById<LinearLayout>(R.id.register_containerLL)
        registerContainer.visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.login_links).visibility = View.INVISIBLE
        YoYo.with(Techniques.SlideOutLeft).duration(ANIMATION_TIME)
            .withListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.loginMainLayout).visibility = View.GONE
                }
            }).playOn(findViewById(R.id.loginMainLayout))
        YoYo.with(Techniques.SlideInRight).duration(ANIMATION_TIME)
            .withListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {}
            }).playOn(registerContainer)
    }

    /**
     * Reverses the forward transitions. The main layout and links become visible at once, while
     * the given group slides out right and is only set to GONE when its animation ends.
     */
    private fun animateBackToLogin(group: ViewGroup) {
        findViewById<AppCompatTextView>(R.id.login_links).visibility = View.VISIBLE
        val login = findViewById<LinearLayout>(R.id.loginMainLayout)
        login.visibility = View.VISIBLE
        YoYo.with(Techniques.SlideInLeft).duration(ANIMATION_TIME)
            .withListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {}
            }).playOn(login)
        YoYo.with(Techniques.SlideOutRight).duration(ANIMATION_TIME)
            .withListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    group.visibility = View.GONE
                }
            }).playOn(group)
    }

    /**
     * OnClickListeners --------------------------------------------
     */

    private fun onLoginClicked(it: View) {
        // Moving focus to the container takes it away from the text fields before the keyboard is
        // hidden.
        findViewById<ConstraintLayout>(R.id.loginContainer).requestFocus()
        KeyboardUtils.hideKeyboard(this)
        requestLoginWithPush {
            // Inside this lambda, it refers to the LoginRequest built by requestLoginWithPush, not
            // to the clicked View parameter.
            presenter.login(it)
        }
    }

    private fun onShowRegisterClicked(it: View) {
        animateToRegister()
    }

    private fun onShowRecoverClicked(it: View) {
        findViewById<ConstraintLayout>(R.id.loginContainer).requestFocus()
        KeyboardUtils.hideKeyboard(this)
        animateToRecover()
    }

    private fun onRecoverBackClicked(it: View) {
        findViewById<ConstraintLayout>(R.id.loginContainer).requestFocus()
        KeyboardUtils.hideKeyboard(this)

        val recoverContainer = findViewById<LinearLayout>(R.id.recover_containerLL)
        animateBackToLogin(recoverContainer)
    }

    private fun onResetPasswordClicked(it: View) {
        findViewById<ConstraintLayout>(R.id.loginContainer).requestFocus()
        KeyboardUtils.hideKeyboard(this)

        // Only the recover email field is read here. The presenter receives it as entered, with
        // null mapped to an empty string.
        val email = findViewById<EditTextWithClearButton>(R.id.recoverEmail).text.orEmpty()
        presenter.resetPassword(ResetPasswordRequest(email))
    }

    private fun onRegisterBackClicked(it: View) {
        val registerContainer = findViewById<LinearLayout>(R.id.register_containerLL)
        animateBackToLogin(registerContainer)
    }

    private fun onRegisterSubmitClicked(it: View) {
        findViewById<ConstraintLayout>(R.id.loginContainer).requestFocus()
        KeyboardUtils.hideKeyboard(this)

        val email = findViewById<EditTextWithClearButton>(R.id.registerEmail).text.orEmpty()
        val login = findViewById<EditTextWithClearButton>(R.id.registerLogin).text.orEmpty()
        val password = findViewById<EditTextWithClearButton>(R.id.registerPassword).text.orEmpty()
        val repeatPassword =
            findViewById<EditTextWithClearButton>(R.id.registerRepeatPassword).text.orEmpty()
        val userType = findViewById<RegisterUserType>(R.id.registerUserType).getUserType()
        val offset = currentOffsetMinutes()
        // Password and repeated password travel both inside the request and as separate arguments.
        // Consent is whatever isRegisterAccepted reports at the moment of the click.
        presenter.register(
            RegisterRequest(
                login,
                email,
                password,
                repeatPassword,
                userType,
                isRegisterAccepted,
                offset
            ), password, repeatPassword
        )
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            KeyboardUtils.hideKeyboard(this)
        }
    }

    private fun onLoginSubmitClicked(it: View) {
        // The two password fields are passed exactly as their text properties return them,
        // together with the combined state of both consent checkboxes.
        presenter.changePassword(
            findViewById<EditTextWithClearButton>(R.id.etPassword1).text,
            findViewById<EditTextWithClearButton>(R.id.etPassword2).text,
            isChangePasswordAccepted
        )
    }

    private fun onEditorAction(
        textView: TextView,
        actionId: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        // Pressing Done in the password field triggers the same path as tapping the Login button.
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideKeyboard(this)
            findViewById<Button>(R.id.btnLogin).performClick()
        }
        return false
    }

    /**
     * AuthView implementation --------------------------------------------
     */

    override fun showLoading() {
        findViewById<LoadingLayout>(R.id.loadingLayout).show()
    }

    override fun hideLoading() {
        findViewById<LoadingLayout>(R.id.loadingLayout).hide()
    }

    override fun onFirstLogin() {
        animateToFirstLogin()
    }

    override fun showError(error: ApiError) {
        // The password field is cleared before the error is shown, so a retry always needs the
        // password typed again.
        findViewById<EditTextWithClearButton>(R.id.loginPassword).text = ""
        showApiError(error)
    }

    /**
     * A failed user fetch wipes local app data and reveals the main login layout, because
     * onAttachedToWindow keeps that layout hidden while it fetches with a stored session token.
     */
    override fun showFetchError(error: ApiError) {
        val app = application as App
        app.clearLocalData()
        findViewById<LinearLayout>(R.id.loginMainLayout).visibility = View.VISIBLE
        findViewById<EditTextWithClearButton>(R.id.loginPassword).text = ""
        showApiError(error)
    }

    override fun onUserLoaded(userData: UserData) {
        val syncManager = (application as App).syncManager
        // The user is identified before any properties are set, so the properties below attach to
        // this user.
        syncManager.identifyUser(userData.email, userData.uid)
        // The single-athlete check comes first, so such a user is tagged SingleAthlete even if
        // their type is ATHLETE. A user matching none of the three branches gets no user type
        // property.
        if (userData.isSingleAthlete()) {
            syncManager.setUserProperty(
                AnalyticsTracker.UserProperty.UserType,
                AnalyticsTracker.UserRole.SingleAthlete.toString()
            )
        } else if (userData.type == UserType.ATHLETE) {
            syncManager.setUserProperty(
                AnalyticsTracker.UserProperty.UserType,
                AnalyticsTracker.UserRole.Athlete.toString()
            )
        } else if (userData.type == UserType.TRAINER) {
            syncManager.setUserProperty(
                AnalyticsTracker.UserProperty.UserType,
                AnalyticsTracker.UserRole.Coach.toString()
            )
        }
        // Days since registration select the adoption bucket. For example, 5 gives NewUser, 30
        // gives AdoptedUser and 200 gives OldUser. A null or negative value sets no adoption
        // property.
        val diff = userData.daysFromRegistration()
        if (diff != null && diff in 0..7) {
            syncManager.setUserProperty(
                AnalyticsTracker.UserProperty.Adoption,
                AnalyticsTracker.UserLifecycle.NewUser.toString()
            )
        } else if (diff != null && diff in 8..120) {
            syncManager.setUserProperty(
                AnalyticsTracker.UserProperty.Adoption,
                AnalyticsTracker.UserLifecycle.AdoptedUser.toString()
            )
        } else if (diff != null && diff in 121..Int.MAX_VALUE) {
            syncManager.setUserProperty(
                AnalyticsTracker.UserProperty.Adoption,
                AnalyticsTracker.UserLifecycle.OldUser.toString()
            )
        }

        // First-time users stay on this screen and move to the change password panel. Everyone
        // else goes straight to the main screen.
        if (userData.isFirstLogin) {
            onFirstLogin()
        } else {
            MainActivity.start(this)
        }
    }

    override fun onResetPasswordSent(response: SimpleMessageResponse) {
        // The login email is refilled from the presenter, then a success dialog shows the server's
        // message before the recover panel slides away.
        findViewById<EditTextWithClearButton>(R.id.loginEmail).text = presenter.getLastEmail()
        InfoDecisionDialog.factory.show(
            supportFragmentManager,
            DialogStyle.SUCCESS,
            DialogType.INFO,
            getString(R.string.success),
            response.message
        )

        val recoverContainer = findViewById<LinearLayout>(R.id.recover_containerLL)
        animateBackToLogin(recoverContainer)
    }

    /**
     * Activity lifecycle
     */

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // View setup is done here instead of in onCreate, and it must come before the session
        // check because fetchUser can call back into views and the presenter.
        setupViews()
        val app: App = this.application as App
        // With a stored session token, the user is fetched again when the feature flag is enabled
        // or the stored first-login flag is true; otherwise the main screen opens without a fetch.
        // Without a token, only the main login layout is revealed.
        if (app.userStore.hasSessionToken()) {
            if (currentSessionHelper.isEnabled() || app.userStore.getOrDefault(
                    PreferenceKey.USER_IS_FIRST_LOGIN,
                    false
                )
            ) {
                presenter.fetchUser()
            } else {
                MainActivity.start(this)
            }
        } else findViewById<LinearLayout>(R.id.loginMainLayout).visibility = View.VISIBLE
    }

    /**
     * Back first closes the register panel, then the recover panel, and only then falls through to
     * the default behaviour. A panel still counts as open until its slide-out animation finishes.
     */
    override fun onBackPressed() {
        val registerContainer = findViewById<LinearLayout>(R.id.register_containerLL)
        if (registerContainer.visibility == View.VISIBLE) {
            animateBackToLogin(registerContainer)
            return
        }
        val recoverContainer = findViewById<LinearLayout>(R.id.recover_containerLL)
        if (recoverContainer.visibility == View.VISIBLE) {
            animateBackToLogin(recoverContainer)
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The Play services check and the orientation request both run before super.onCreate.
        PlayServicesChecker.INSTANCE.checkPlayServices(this)
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        // Relaunched from the launcher on top of an existing task: keep the existing one
        if (!isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action != null
            && intent.action == Intent.ACTION_MAIN
        ) {
            finish()
            return
        }
        // Registering here pairs with the unregister call in onDestroy.
        currentSessionHelper.register()
        setContentView(R.layout.activity_login)
        // The fullscreen layout flag lets the content draw behind the system bars.
        findViewById<ConstraintLayout>(R.id.loginContainer).systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The presenter is created last, after the layout exists, and before onAttachedToWindow
        // needs it.
        initPresenter()
    }

    override fun onDestroy() {
        // The guard covers the case where onCreate finished before initPresenter ran.
        if (::presenter.isInitialized) {
            presenter.detach()
        }
        currentSessionHelper.unregister()
        super.onDestroy()
    }

    override fun onPause() {
        // The base class messageHelper is dismissed before the activity pauses.
        messageHelper.dismiss()
        super.onPause()
    }
}
