/*
 * Declares a settings screen's view contract of 36 void callbacks, and seven section
 * sub-interfaces that each fill a different subset of it with default methods. A forwarded default
 * calls the same-named static helper in its section's nested DefaultImpls class and passes the
 * receiver. Every helper body is empty, so a forwarded call has no effect. Footer, Panel and Form
 * sections cover the whole contract with forwarded defaults plus inline empty ones, so a class
 * implementing one of them compiles with no method of its own. Header, List, Dialog and Banner
 * sections leave some callbacks abstract. No state is held here and no call order is imposed.
 */
package app.settings2;

import pl.ixtevel.galretra.models.SettingsItemData;

/**
 * Every method here is abstract. Each section sub-interface turns the methods that have a body in
 * its DefaultImpls class into default methods calling that (empty) body; Footer, Panel and Form
 * sections also give the rest an empty default. An implementing class defines the methods it
 * handles and, for the other sections, the ones its section has no body for.
 */
public interface SettingsView {

    /**
     * Six sections forward this to an empty helper. DialogSection gives it no default, so a
     * DialogSection implementer must define it. The same split holds for hideLoading, showError,
     * clearError, showEmpty and hideEmpty, whose forwarding defaults sit next to this one in each
     * of those six sections.
     */
    void showLoading();

    void hideLoading();

    void showError();

    void clearError();

    void showEmpty();

    void hideEmpty();

    /**
     * HeaderSection and DialogSection give refresh no default, so their implementers must define
     * it. Footer, List, Panel, Form and Banner sections forward it to an empty helper.
     */
    void refresh();

    /**
     * retry is forwarded by every section except DialogSection, where it stays abstract.
     */
    void retry();

    /**
     * cancel is handled three ways. Header and Footer sections forward it to a helper, Panel and
     * Form sections give it an inline empty default, and List, Dialog and Banner sections leave it
     * abstract.
     */
    void cancel();

    /**
     * No section has a confirm helper. Footer, Panel and Form sections give it an inline empty
     * default, and Header, List, Dialog and Banner sections leave it abstract, so their
     * implementers must define it.
     */
    void confirm();

    /**
     * All seven sections forward onResume to an empty helper. The same holds for onPause,
     * onDestroy, onBackPressed, openMenu, closeMenu, showMessage, showProgress, hideProgress,
     * enableInput and resetTab, so a section implementer never has to define these; a class
     * implementing SettingsView directly still must.
     */
    void onResume();

    void onPause();

    /**
     * onStop is forwarded by every section except DialogSection. A DialogSection implementer must
     * define it even though onPause and onDestroy already have defaults there.
     */
    void onStop();

    void onDestroy();

    void onBackPressed();

    void openMenu();

    void closeMenu();

    /**
     * Every section's default for this drops the string, because each helper takes only the
     * receiver. A null, an empty string or any other value therefore gives the same result:
     * nothing happens.
     */
    void showMessage(String date);

    void showProgress();

    void hideProgress();

    void enableInput();

    /**
     * HeaderSection forwards enableInput but has no disableInput helper or default, so a
     * HeaderSection implementer must define disableInput. The other six sections forward it.
     */
    void disableInput();

    /**
     * DialogSection is the only section that forwards selectTab to a helper. Footer, Panel and
     * Form sections give it an inline empty default, and Header, List and Banner sections leave it
     * abstract.
     */
    void selectTab();

    void resetTab();

    /**
     * openDetails, closeDetails, scrollToTop and scrollToBottom are forwarded by every section
     * except DialogSection, which leaves all four abstract.
     */
    void openDetails();

    void closeDetails();

    void scrollToTop();

    void scrollToBottom();

    /**
     * expandSection is forwarded by Header, Footer, List, Panel and Banner sections. FormSection
     * gives it an inline empty default, and DialogSection leaves it abstract.
     */
    void expandSection();

    /**
     * collapseSection is forwarded by Header, Footer, Panel and Form sections. List, Dialog and
     * Banner sections leave it abstract, even though List and Banner forward expandSection.
     */
    void collapseSection();

    /**
     * showTitle is forwarded, without its string, by Header, List and Banner sections. Footer,
     * Panel and Form sections give it an inline empty default, and DialogSection leaves it
     * abstract.
     */
    void showTitle(String date);

    /**
     * clearSelection is forwarded by Header, Footer and Panel sections. FormSection gives it an
     * inline empty default, and List, Dialog and Banner sections leave it abstract.
     */
    void clearSelection();

    /**
     * showSubtitle is forwarded, without its string, only by Header and Form sections. Footer and
     * Panel sections give it an inline empty default, and List, Dialog and Banner sections leave
     * it abstract.
     */
    void showSubtitle(String date);

    /**
     * saveChanges is forwarded by Header, List, Form and Banner sections. Footer and Panel
     * sections give it an inline empty default, and DialogSection leaves it abstract.
     */
    void saveChanges();

    /**
     * This is the one callback whose argument reaches the helper. Each forwarding default passes
     * the item through unchanged. It is forwarded by every section except DialogSection, and the
     * empty helpers never read it, so a null item causes nothing.
     */
    void showSettingsItem(SettingsItemData settingsItemData);

    /**
     * discardChanges is forwarded by every section except DialogSection.
     */
    void discardChanges();

    /**
     * Forwards 32 of the 36 callbacks, leaving refresh, confirm, disableInput and selectTab
     * abstract for the implementer. A class that also implements another section must override
     * each callback both sections give a default for, because Java rejects two unrelated defaults
     * with the same signature.
     */
    interface HeaderSection extends SettingsView {
        /**
         * Passes this so the helper receives the section instance. The helper's empty body reads
         * nothing from it, so the call leaves the object unchanged.
         */
        @Override default void onResume() { DefaultImpls.onResume(this); }
        @Override default void onPause() { DefaultImpls.onPause(this); }
        @Override default void onStop() { DefaultImpls.onStop(this); }
        @Override default void onDestroy() { DefaultImpls.onDestroy(this); }
        @Override default void onBackPressed() { DefaultImpls.onBackPressed(this); }
        @Override default void openMenu() { DefaultImpls.openMenu(this); }
        @Override default void closeMenu() { DefaultImpls.closeMenu(this); }
        /**
         * The date parameter stops here. The helper signature has only the receiver, so the value
         * is never passed on.
         */
        @Override default void showMessage(String date) { DefaultImpls.showMessage(this); }
        @Override default void showProgress() { DefaultImpls.showProgress(this); }
        @Override default void hideProgress() { DefaultImpls.hideProgress(this); }
        @Override default void enableInput() { DefaultImpls.enableInput(this); }
        /**
         * Unlike the string callbacks, the item is handed to the helper along with the receiver.
         */
        @Override default void showSettingsItem(SettingsItemData settingsItemData) { DefaultImpls.showSettingsItem(this, settingsItemData); }
        @Override default void openDetails() { DefaultImpls.openDetails(this); }
        @Override default void closeDetails() { DefaultImpls.closeDetails(this); }
        @Override default void scrollToTop() { DefaultImpls.scrollToTop(this); }
        @Override default void scrollToBottom() { DefaultImpls.scrollToBottom(this); }
        @Override default void expandSection() { DefaultImpls.expandSection(this); }
        @Override default void collapseSection() { DefaultImpls.collapseSection(this); }
        /**
         * As with showMessage and showSubtitle, the string is dropped before the helper call.
         */
        @Override default void showTitle(String date) { DefaultImpls.showTitle(this); }
        @Override default void clearSelection() { DefaultImpls.clearSelection(this); }
        @Override default void showSubtitle(String date) { DefaultImpls.showSubtitle(this); }
        @Override default void saveChanges() { DefaultImpls.saveChanges(this); }
        @Override default void showLoading() { DefaultImpls.showLoading(this); }
        @Override default void hideLoading() { DefaultImpls.hideLoading(this); }
        @Override default void showError() { DefaultImpls.showError(this); }
        @Override default void clearError() { DefaultImpls.clearError(this); }
        @Override default void showEmpty() { DefaultImpls.showEmpty(this); }
        @Override default void hideEmpty() { DefaultImpls.hideEmpty(this); }
        /**
         * retry gets a default here, but refresh does not, so the two must be handled separately
         * by an implementer.
         */
        @Override default void retry() { DefaultImpls.retry(this); }
        @Override default void cancel() { DefaultImpls.cancel(this); }
        @Override default void resetTab() { DefaultImpls.resetTab(this); }
        @Override default void discardChanges() { DefaultImpls.discardChanges(this); }

        // Empty default bodies, called by implementing classes.
        final class DefaultImpls {
            /**
             * Each helper is public and static, and the nested class is implicitly public and
             * static as a member of an interface. Outside code can therefore call these with any
             * HeaderSection instance. The final modifier only forbids subclassing this holder.
             */
            public static void onResume(HeaderSection _this) {
            }

            public static void onPause(HeaderSection _this) {
            }

            public static void onStop(HeaderSection _this) {
            }

            public static void onDestroy(HeaderSection _this) {
            }

            public static void onBackPressed(HeaderSection _this) {
            }

            public static void openMenu(HeaderSection _this) {
            }

            public static void closeMenu(HeaderSection _this) {
            }

            public static void showMessage(HeaderSection _this) {
            }

            public static void showProgress(HeaderSection _this) {
            }

            public static void hideProgress(HeaderSection _this) {
            }

            public static void enableInput(HeaderSection _this) {
            }

            /**
             * The item parameter is accepted but not read, so any value, including null, leaves
             * the call without effect.
             */
            public static void showSettingsItem(HeaderSection _this, SettingsItemData settingsItemData) {
            }

            public static void onDateSelected(HeaderSection _this, String date) {
            }

            public static void onDateCleared(HeaderSection _this, String date) {
            }

            public static void openDetails(HeaderSection _this) {
            }

            public static void closeDetails(HeaderSection _this) {
            }

            public static void scrollToTop(HeaderSection _this) {
            }

            public static void scrollToBottom(HeaderSection _this) {
            }

            public static void expandSection(HeaderSection _this) {
            }

            public static void collapseSection(HeaderSection _this) {
            }

            /**
             * This takes only the receiver, which is why the showTitle default above cannot pass
             * its string on.
             */
            public static void showTitle(HeaderSection _this) {
            }

            public static void clearSelection(HeaderSection _this) {
            }

            public static void showSubtitle(HeaderSection _this) {
            }

            public static void saveChanges(HeaderSection _this) {
            }

            public static void resetSettingsItem(HeaderSection _this) {
            }

            /**
             * The loading, error and empty helpers follow the lifecycle and navigation ones here.
             * The order of members has no effect on behaviour.
             */
            public static void showLoading(HeaderSection _this) {
            }

            public static void hideLoading(HeaderSection _this) {
            }

            public static void showError(HeaderSection _this) {
            }

            public static void clearError(HeaderSection _this) {
            }

            public static void showEmpty(HeaderSection _this) {
            }

            public static void hideEmpty(HeaderSection _this) {
            }

            public static void retry(HeaderSection _this) {
            }

            public static void cancel(HeaderSection _this) {
            }

            /**
             * Both resetTab default and helper exist here, while selectTab has neither, so the
             * pair is not symmetric in this section.
             */
            public static void resetTab(HeaderSection _this) {
            }

            public static void discardChanges(HeaderSection _this) {
            }
        }
    }

    /**
     * The set of helpers differs per section: this one has showLoading through cancel but no
     * selectTab, confirm or expandSection-style gaps of HeaderSection; a method missing from this
     * list gets an empty default instead.
     */
    interface FooterSection extends SettingsView {
        /**
         * These 31 forwarded defaults plus the five inline empty ones below cover all 36
         * SettingsView callbacks. For example, 31 + 5 = 36, so a class implementing only
         * FooterSection compiles with no method bodies of its own.
         */
        @Override default void showLoading() { DefaultImpls.showLoading(this); }
        @Override default void hideLoading() { DefaultImpls.hideLoading(this); }
        @Override default void showError() { DefaultImpls.showError(this); }
        @Override default void clearError() { DefaultImpls.clearError(this); }
        @Override default void showEmpty() { DefaultImpls.showEmpty(this); }
        @Override default void hideEmpty() { DefaultImpls.hideEmpty(this); }
        /**
         * FooterSection forwards refresh, which HeaderSection leaves abstract. This is one of the
         * defaults that would clash if a class implemented both and Header's implementer had
         * defined refresh only through the interface.
         */
        @Override default void refresh() { DefaultImpls.refresh(this); }
        @Override default void retry() { DefaultImpls.retry(this); }
        /**
         * cancel is forwarded here, while PanelSection, whose list is otherwise the same, gives it
         * an inline empty default instead.
         */
        @Override default void cancel() { DefaultImpls.cancel(this); }
        @Override default void onResume() { DefaultImpls.onResume(this); }
        @Override default void onPause() { DefaultImpls.onPause(this); }
        @Override default void onStop() { DefaultImpls.onStop(this); }
        @Override default void onDestroy() { DefaultImpls.onDestroy(this); }
        @Override default void onBackPressed() { DefaultImpls.onBackPressed(this); }
        @Override default void openMenu() { DefaultImpls.openMenu(this); }
        @Override default void closeMenu() { DefaultImpls.closeMenu(this); }
        /**
         * The string is dropped before the helper call, as in every section's showMessage default.
         */
        @Override default void showMessage(String date) { DefaultImpls.showMessage(this); }
        @Override default void showProgress() { DefaultImpls.showProgress(this); }
        @Override default void hideProgress() { DefaultImpls.hideProgress(this); }
        @Override default void enableInput() { DefaultImpls.enableInput(this); }
        /**
         * disableInput is forwarded here, so unlike a HeaderSection implementer, a FooterSection
         * one need not define it.
         */
        @Override default void disableInput() { DefaultImpls.disableInput(this); }
        @Override default void resetTab() { DefaultImpls.resetTab(this); }
        @Override default void openDetails() { DefaultImpls.openDetails(this); }
        @Override default void closeDetails() { DefaultImpls.closeDetails(this); }
        @Override default void scrollToTop() { DefaultImpls.scrollToTop(this); }
        @Override default void scrollToBottom() { DefaultImpls.scrollToBottom(this); }
        @Override default void expandSection() { DefaultImpls.expandSection(this); }
        @Override default void collapseSection() { DefaultImpls.collapseSection(this); }
        /**
         * The item is passed through to the helper, which takes it as its second argument.
         */
        @Override default void showSettingsItem(SettingsItemData settingsItemData) { DefaultImpls.showSettingsItem(this, settingsItemData); }
        @Override default void clearSelection() { DefaultImpls.clearSelection(this); }
        @Override default void discardChanges() { DefaultImpls.discardChanges(this); }
        // No DefaultImpls body in this section: empty defaults, so implementers override only what they handle.
        @Override default void confirm() { }
        /**
         * Inline empty bodies behave the same as the forwarded ones; the only difference is that
         * there is no helper in DefaultImpls to call directly for these five.
         */
        @Override default void selectTab() { }
        /**
         * The string parameter is accepted and ignored, matching what the forwarded showTitle
         * defaults in other sections do.
         */
        @Override default void showTitle(String date) { }
        @Override default void showSubtitle(String date) { }
        /**
         * saveChanges is empty inline here, while HeaderSection, ListSection, FormSection and
         * BannerSection forward it to a helper.
         */
        @Override default void saveChanges() { }

        // Empty default bodies, called by implementing classes.
        final class DefaultImpls {
            /**
             * Each helper's parameter is typed FooterSection, so these accept only FooterSection
             * instances. A class implementing another section cannot pass itself here unless it
             * also implements this one.
             */
            public static void showLoading(FooterSection _this) {
            }

            public static void hideLoading(FooterSection _this) {
            }

            public static void showError(FooterSection _this) {
            }

            public static void clearError(FooterSection _this) {
            }

            public static void showEmpty(FooterSection _this) {
            }

            public static void hideEmpty(FooterSection _this) {
            }

            /**
             * HeaderSection's helper class has no refresh, but this one does, matching the refresh
             * default above.
             */
            public static void refresh(FooterSection _this) {
            }

            public static void retry(FooterSection _this) {
            }

            /**
             * cancel has a helper in this section, so the default above can forward to it;
             * PanelSection has no such helper.
             */
            public static void cancel(FooterSection _this) {
            }

            public static void onResume(FooterSection _this) {
            }

            public static void onPause(FooterSection _this) {
            }

            public static void onStop(FooterSection _this) {
            }

            public static void onDestroy(FooterSection _this) {
            }

            public static void onBackPressed(FooterSection _this) {
            }

            public static void openMenu(FooterSection _this) {
            }

            public static void closeMenu(FooterSection _this) {
            }

            public static void showMessage(FooterSection _this) {
            }

            public static void showProgress(FooterSection _this) {
            }

            public static void hideProgress(FooterSection _this) {
            }

            public static void enableInput(FooterSection _this) {
            }

            public static void disableInput(FooterSection _this) {
            }

            public static void onDateSelected(FooterSection _this, String date) {
            }

            public static void resetTab(FooterSection _this) {
            }

            public static void openDetails(FooterSection _this) {
            }

            public static void closeDetails(FooterSection _this) {
            }

            public static void scrollToTop(FooterSection _this) {
            }

            public static void scrollToBottom(FooterSection _this) {
            }

            public static void expandSection(FooterSection _this) {
            }

            public static void collapseSection(FooterSection _this) {
            }

            /**
             * The item arrives from the showSettingsItem default above and is not read.
             */
            public static void showSettingsItem(FooterSection _this, SettingsItemData settingsItemData) {
            }

            public static void clearSelection(FooterSection _this) {
            }

            public static void onDateCleared(FooterSection _this, String date) {
            }

            public static void onDateRangeChanged(FooterSection _this, String date) {
            }

            public static void resetSettingsItem(FooterSection _this) {
            }

            /**
             * The last helper here. Like the others, it returns at once and changes nothing.
             */
            public static void discardChanges(FooterSection _this) {
            }
        }
    }

    /**
     * Forwards 30 callbacks and leaves six abstract: cancel, confirm, selectTab, collapseSection,
     * clearSelection and showSubtitle. BannerSection forwards the same 30 and leaves the same six,
     * so a class implementing both must override all 30.
     */
    interface ListSection extends SettingsView {
        @Override default void showLoading() { DefaultImpls.showLoading(this); }
        @Override default void hideLoading() { DefaultImpls.hideLoading(this); }
        @Override default void showError() { DefaultImpls.showError(this); }
        @Override default void clearError() { DefaultImpls.clearError(this); }
        @Override default void showEmpty() { DefaultImpls.showEmpty(this); }
        @Override default void hideEmpty() { DefaultImpls.hideEmpty(this); }
        /**
         * ListSection forwards refresh like Footer, Panel, Form and Banner sections do.
         */
        @Override default void refresh() { DefaultImpls.refresh(this); }
        @Override default void retry() { DefaultImpls.retry(this); }
        @Override default void onResume() { DefaultImpls.onResume(this); }
        @Override default void onPause() { DefaultImpls.onPause(this); }
        @Override default void onStop() { DefaultImpls.onStop(this); }
        @Override default void onDestroy() { DefaultImpls.onDestroy(this); }
        @Override default void onBackPressed() { DefaultImpls.onBackPressed(this); }
        @Override default void openMenu() { DefaultImpls.openMenu(this); }
        @Override default void closeMenu() { DefaultImpls.closeMenu(this); }
        /**
         * The string is dropped; the helper takes only the receiver.
         */
        @Override default void showMessage(String date) { DefaultImpls.showMessage(this); }
        @Override default void showProgress() { DefaultImpls.showProgress(this); }
        @Override default void hideProgress() { DefaultImpls.hideProgress(this); }
        @Override default void enableInput() { DefaultImpls.enableInput(this); }
        @Override default void disableInput() { DefaultImpls.disableInput(this); }
        @Override default void resetTab() { DefaultImpls.resetTab(this); }
        @Override default void openDetails() { DefaultImpls.openDetails(this); }
        @Override default void closeDetails() { DefaultImpls.closeDetails(this); }
        @Override default void scrollToTop() { DefaultImpls.scrollToTop(this); }
        @Override default void scrollToBottom() { DefaultImpls.scrollToBottom(this); }
        /**
         * expandSection is forwarded, but collapseSection has no default here and must be defined
         * by the implementer.
         */
        @Override default void expandSection() { DefaultImpls.expandSection(this); }
        @Override default void showSettingsItem(SettingsItemData settingsItemData) { DefaultImpls.showSettingsItem(this, settingsItemData); }
        /**
         * showTitle is forwarded here, without its string, while showSubtitle is left abstract.
         */
        @Override default void showTitle(String date) { DefaultImpls.showTitle(this); }
        /**
         * saveChanges is forwarded, as in Header, Form and Banner sections.
         */
        @Override default void saveChanges() { DefaultImpls.saveChanges(this); }
        @Override default void discardChanges() { DefaultImpls.discardChanges(this); }

        // Empty default bodies, called by implementing classes.
        final class DefaultImpls {
            /**
             * Helpers take a ListSection receiver and, like every helper shown, do nothing with
             * it.
             */
            public static void showLoading(ListSection _this) {
            }

            public static void hideLoading(ListSection _this) {
            }

            public static void showError(ListSection _this) {
            }

            public static void clearError(ListSection _this) {
            }

            public static void showEmpty(ListSection _this) {
            }

            public static void hideEmpty(ListSection _this) {
            }

            public static void refresh(ListSection _this) {
            }

            public static void retry(ListSection _this) {
            }

            public static void onResume(ListSection _this) {
            }

            public static void onPause(ListSection _this) {
            }

            public static void onStop(ListSection _this) {
            }

            public static void onDestroy(ListSection _this) {
            }

            public static void onBackPressed(ListSection _this) {
            }

            public static void openMenu(ListSection _this) {
            }

            public static void closeMenu(ListSection _this) {
            }

            public static void showMessage(ListSection _this) {
            }

            public static void showProgress(ListSection _this) {
            }

            public static void hideProgress(ListSection _this) {
            }

            public static void enableInput(ListSection _this) {
            }

            public static void disableInput(ListSection _this) {
            }

            public static void onDateSelected(ListSection _this, String date) {
            }

            public static void resetTab(ListSection _this) {
            }

            public static void openDetails(ListSection _this) {
            }

            public static void closeDetails(ListSection _this) {
            }

            public static void scrollToTop(ListSection _this) {
            }

            public static void scrollToBottom(ListSection _this) {
            }

            public static void expandSection(ListSection _this) {
            }

            /**
             * The item parameter mirrors the showSettingsItem default, which passes its argument
             * through.
             */
            public static void showSettingsItem(ListSection _this, SettingsItemData settingsItemData) {
            }

            /**
             * This takes only the receiver, so the showTitle default above cannot pass its string.
             */
            public static void showTitle(ListSection _this) {
            }

            public static void onDateCleared(ListSection _this, String date) {
            }

            public static void onDateRangeChanged(ListSection _this, String date) {
            }

            public static void saveChanges(ListSection _this) {
            }

            public static void resetSettingsItem(ListSection _this) {
            }

            public static void discardChanges(ListSection _this) {
            }
        }
    }

    /**
     * Forwards only 13 callbacks, leaving 23 abstract: the loading, error and empty callbacks,
     * refresh, retry, cancel, confirm, onStop, the details, scroll, section, title, subtitle and
     * selection callbacks, saveChanges, showSettingsItem and discardChanges. For example, 36 − 13
     * = 23.
     */
    interface DialogSection extends SettingsView {
        @Override default void onResume() { DefaultImpls.onResume(this); }
        @Override default void onPause() { DefaultImpls.onPause(this); }
        /**
         * onStop is skipped between onPause and onDestroy, so DialogSection is the only section
         * whose implementer must define it.
         */
        @Override default void onDestroy() { DefaultImpls.onDestroy(this); }
        @Override default void onBackPressed() { DefaultImpls.onBackPressed(this); }
        @Override default void openMenu() { DefaultImpls.openMenu(this); }
        @Override default void closeMenu() { DefaultImpls.closeMenu(this); }
        /**
         * The string is dropped before the helper call.
         */
        @Override default void showMessage(String date) { DefaultImpls.showMessage(this); }
        @Override default void showProgress() { DefaultImpls.showProgress(this); }
        @Override default void hideProgress() { DefaultImpls.hideProgress(this); }
        @Override default void enableInput() { DefaultImpls.enableInput(this); }
        @Override default void disableInput() { DefaultImpls.disableInput(this); }
        /**
         * DialogSection is the only section that forwards selectTab. Footer, Panel and Form
         * sections give it an inline empty body instead.
         */
        @Override default void selectTab() { DefaultImpls.selectTab(this); }
        @Override default void resetTab() { DefaultImpls.resetTab(this); }

        // Empty default bodies, called by implementing classes.
        final class DefaultImpls {
            /**
             * Helpers take a DialogSection receiver and have empty bodies.
             */
            public static void onResume(DialogSection _this) {
            }

            public static void onPause(DialogSection _this) {
            }

            public static void onDateSelected(DialogSection _this, String date) {
            }

            public static void onDestroy(DialogSection _this) {
            }

            public static void onBackPressed(DialogSection _this) {
            }

            public static void openMenu(DialogSection _this) {
            }

            public static void closeMenu(DialogSection _this) {
            }

            public static void showMessage(DialogSection _this) {
            }

            public static void showProgress(DialogSection _this) {
            }

            public static void hideProgress(DialogSection _this) {
            }

            public static void enableInput(DialogSection _this) {
            }

            public static void disableInput(DialogSection _this) {
            }

            /**
             * This is the only selectTab helper shown, matching the forwarded default above.
             */
            public static void selectTab(DialogSection _this) {
            }

            public static void resetTab(DialogSection _this) {
            }
        }
    }

    /**
     * This section's helper list matches FooterSection except that it lacks cancel; confirm,
     * selectTab, showTitle, showSubtitle and saveChanges also have no helper (they get empty
     * defaults).
     */
    interface PanelSection extends SettingsView {
        /**
         * These 30 forwarded defaults plus the six inline empty ones below cover all 36 callbacks.
         * For example, 30 + 6 = 36, so a class implementing only PanelSection compiles with no
         * method bodies of its own.
         */
        @Override default void showLoading() { DefaultImpls.showLoading(this); }
        @Override default void hideLoading() { DefaultImpls.hideLoading(this); }
        @Override default void showError() { DefaultImpls.showError(this); }
        @Override default void clearError() { DefaultImpls.clearError(this); }
        @Override default void showEmpty() { DefaultImpls.showEmpty(this); }
        @Override default void hideEmpty() { DefaultImpls.hideEmpty(this); }
        @Override default void refresh() { DefaultImpls.refresh(this); }
        /**
         * retry is forwarded, but cancel is not, because this section's helper class has no
         * cancel.
         */
        @Override default void retry() { DefaultImpls.retry(this); }
        @Override default void onResume() { DefaultImpls.onResume(this); }
        @Override default void onPause() { DefaultImpls.onPause(this); }
        @Override default void onStop() { DefaultImpls.onStop(this); }
        @Override default void onDestroy() { DefaultImpls.onDestroy(this); }
        @Override default void onBackPressed() { DefaultImpls.onBackPressed(this); }
        @Override default void openMenu() { DefaultImpls.openMenu(this); }
        @Override default void closeMenu() { DefaultImpls.closeMenu(this); }
        /**
         * The string is dropped before the helper call.
         */
        @Override default void showMessage(String date) { DefaultImpls.showMessage(this); }
        @Override default void showProgress() { DefaultImpls.showProgress(this); }
        @Override default void hideProgress() { DefaultImpls.hideProgress(this); }
        @Override default void enableInput() { DefaultImpls.enableInput(this); }
        @Override default void disableInput() { DefaultImpls.disableInput(this); }
        @Override default void resetTab() { DefaultImpls.resetTab(this); }
        @Override default void openDetails() { DefaultImpls.openDetails(this); }
        @Override default void closeDetails() { DefaultImpls.closeDetails(this); }
        @Override default void scrollToTop() { DefaultImpls.scrollToTop(this); }
        @Override default void scrollToBottom() { DefaultImpls.scrollToBottom(this); }
        @Override default void expandSection() { DefaultImpls.expandSection(this); }
        /**
         * Panel forwards both expandSection and collapseSection, unlike FormSection, which
         * forwards only collapseSection.
         */
        @Override default void collapseSection() { DefaultImpls.collapseSection(this); }
        @Override default void showSettingsItem(SettingsItemData settingsItemData) { DefaultImpls.showSettingsItem(this, settingsItemData); }
        @Override default void clearSelection() { DefaultImpls.clearSelection(this); }
        @Override default void discardChanges() { DefaultImpls.discardChanges(this); }
        // No DefaultImpls body in this section: empty defaults, so implementers override only what they handle.
        @Override default void cancel() { }
        /**
         * confirm has no helper in any section, so every default for it is inline like this one.
         */
        @Override default void confirm() { }
        /**
         * An empty default for selectTab, as in Footer and Form sections.
         */
        @Override default void selectTab() { }
        /**
         * The string is ignored, as in the forwarded showTitle defaults elsewhere.
         */
        @Override default void showTitle(String date) { }
        @Override default void showSubtitle(String date) { }
        /**
         * saveChanges is empty inline here; FormSection instead forwards it to a helper.
         */
        @Override default void saveChanges() { }

        // Empty default bodies, called by implementing classes.
        final class DefaultImpls {
            /**
             * Helpers take a PanelSection receiver and have empty bodies.
             */
            public static void showLoading(PanelSection _this) {
            }

            public static void hideLoading(PanelSection _this) {
            }

            public static void showError(PanelSection _this) {
            }

            public static void clearError(PanelSection _this) {
            }

            public static void showEmpty(PanelSection _this) {
            }

            public static void hideEmpty(PanelSection _this) {
            }

            public static void refresh(PanelSection _this) {
            }

            /**
             * retry is the last loading-related helper here; no cancel helper follows, unlike in
             * FooterSection.
             */
            public static void retry(PanelSection _this) {
            }

            public static void onResume(PanelSection _this) {
            }

            public static void onPause(PanelSection _this) {
            }

            public static void onStop(PanelSection _this) {
            }

            public static void onDestroy(PanelSection _this) {
            }

            public static void onBackPressed(PanelSection _this) {
            }

            public static void openMenu(PanelSection _this) {
            }

            public static void closeMenu(PanelSection _this) {
            }

            public static void showMessage(PanelSection _this) {
            }

            public static void showProgress(PanelSection _this) {
            }

            public static void hideProgress(PanelSection _this) {
            }

            public static void enableInput(PanelSection _this) {
            }

            public static void disableInput(PanelSection _this) {
            }

            public static void onDateSelected(PanelSection _this, String date) {
            }

            public static void resetTab(PanelSection _this) {
            }

            public static void openDetails(PanelSection _this) {
            }

            public static void closeDetails(PanelSection _this) {
            }

            public static void scrollToTop(PanelSection _this) {
            }

            public static void scrollToBottom(PanelSection _this) {
            }

            public static void expandSection(PanelSection _this) {
            }

            public static void collapseSection(PanelSection _this) {
            }

            /**
             * The item arrives from the showSettingsItem default and is not read.
             */
            public static void showSettingsItem(PanelSection _this, SettingsItemData settingsItemData) {
            }

            public static void clearSelection(PanelSection _this) {
            }

            public static void onDateCleared(PanelSection _this, String date) {
            }

            public static void onDateRangeChanged(PanelSection _this, String date) {
            }

            public static void resetSettingsItem(PanelSection _this) {
            }

            public static void discardChanges(PanelSection _this) {
            }
        }
    }

    /**
     * Unlike PanelSection, this section has showSubtitle and saveChanges helpers but none for
     * expandSection, clearSelection, showTitle, cancel, confirm or selectTab (they get empty
     * defaults).
     */
    interface FormSection extends SettingsView {
        /**
         * These 30 forwarded defaults plus the six inline empty ones below cover all 36 callbacks.
         * For example, 30 + 6 = 36, so a class implementing only FormSection compiles with no
         * method bodies of its own.
         */
        @Override default void showLoading() { DefaultImpls.showLoading(this); }
        @Override default void hideLoading() { DefaultImpls.hideLoading(this); }
        @Override default void showError() { DefaultImpls.showError(this); }
        @Override default void clearError() { DefaultImpls.clearError(this); }
        @Override default void showEmpty() { DefaultImpls.showEmpty(this); }
        @Override default void hideEmpty() { DefaultImpls.hideEmpty(this); }
        @Override default void refresh() { DefaultImpls.refresh(this); }
        @Override default void retry() { DefaultImpls.retry(this); }
        @Override default void onResume() { DefaultImpls.onResume(this); }
        @Override default void onPause() { DefaultImpls.onPause(this); }
        @Override default void onStop() { DefaultImpls.onStop(this); }
        @Override default void onDestroy() { DefaultImpls.onDestroy(this); }
        @Override default void onBackPressed() { DefaultImpls.onBackPressed(this); }
        @Override default void openMenu() { DefaultImpls.openMenu(this); }
        @Override default void closeMenu() { DefaultImpls.closeMenu(this); }
        @Override default void showMessage(String date) { DefaultImpls.showMessage(this); }
        @Override default void showProgress() { DefaultImpls.showProgress(this); }
        @Override default void hideProgress() { DefaultImpls.hideProgress(this); }
        @Override default void enableInput() { DefaultImpls.enableInput(this); }
        @Override default void disableInput() { DefaultImpls.disableInput(this); }
        @Override default void resetTab() { DefaultImpls.resetTab(this); }
        @Override default void openDetails() { DefaultImpls.openDetails(this); }
        @Override default void closeDetails() { DefaultImpls.closeDetails(this); }
        @Override default void scrollToTop() { DefaultImpls.scrollToTop(this); }
        @Override default void scrollToBottom() { DefaultImpls.scrollToBottom(this); }
        @Override default void showSettingsItem(SettingsItemData settingsItemData) { DefaultImpls.showSettingsItem(this, settingsItemData); }
        /**
         * collapseSection is forwarded, while expandSection gets only an inline empty default
         * below.
         */
        @Override default void collapseSection() { DefaultImpls.collapseSection(this); }
        /**
         * The string is dropped. FormSection and HeaderSection are the only sections that forward
         * showSubtitle.
         */
        @Override default void showSubtitle(String date) { DefaultImpls.showSubtitle(this); }
        /**
         * saveChanges is forwarded here, unlike in Footer and Panel sections, which give it an
         * inline empty body.
         */
        @Override default void saveChanges() { DefaultImpls.saveChanges(this); }
        @Override default void discardChanges() { DefaultImpls.discardChanges(this); }
        // No DefaultImpls body in this section: empty defaults, so implementers override only what they handle.
        @Override default void cancel() { }
        @Override default void confirm() { }
        @Override default void selectTab() { }
        /**
         * Empty inline because this section's helper class has no expandSection.
         */
        @Override default void expandSection() { }
        /**
         * The string is ignored; FormSection has no showTitle helper, though it has one for
         * showSubtitle.
         */
        @Override default void showTitle(String date) { }
        /**
         * Empty inline because this section's helper class has no clearSelection.
         */
        @Override default void clearSelection() { }

        // Empty default bodies, called by implementing classes.
        final class DefaultImpls {
            /**
             * Helpers take a FormSection receiver and have empty bodies.
             */
            public static void showLoading(FormSection _this) {
            }

            public static void hideLoading(FormSection _this) {
            }

            public static void showError(FormSection _this) {
            }

            public static void clearError(FormSection _this) {
            }

            public static void showEmpty(FormSection _this) {
            }

            public static void hideEmpty(FormSection _this) {
            }

            public static void refresh(FormSection _this) {
            }

            public static void retry(FormSection _this) {
            }

            public static void onResume(FormSection _this) {
            }

            public static void onPause(FormSection _this) {
            }

            public static void onStop(FormSection _this) {
            }

            public static void onDestroy(FormSection _this) {
            }

            public static void onBackPressed(FormSection _this) {
            }

            public static void openMenu(FormSection _this) {
            }

            public static void closeMenu(FormSection _this) {
            }

            public static void showMessage(FormSection _this) {
            }

            public static void showProgress(FormSection _this) {
            }

            public static void hideProgress(FormSection _this) {
            }

            public static void enableInput(FormSection _this) {
            }

            public static void disableInput(FormSection _this) {
            }

            public static void onDateSelected(FormSection _this, String date) {
            }

            public static void resetTab(FormSection _this) {
            }

            public static void openDetails(FormSection _this) {
            }

            public static void closeDetails(FormSection _this) {
            }

            public static void scrollToTop(FormSection _this) {
            }

            public static void scrollToBottom(FormSection _this) {
            }

            public static void showSettingsItem(FormSection _this, SettingsItemData settingsItemData) {
            }

            /**
             * This is the collapseSection helper the default above forwards to; there is no
             * matching expandSection helper.
             */
            public static void collapseSection(FormSection _this) {
            }

            public static void onDateCleared(FormSection _this, String date) {
            }

            public static void onDateRangeChanged(FormSection _this, String date) {
            }

            /**
             * This takes only the receiver, which is why the showSubtitle default above drops its
             * string.
             */
            public static void showSubtitle(FormSection _this) {
            }

            public static void saveChanges(FormSection _this) {
            }

            public static void resetSettingsItem(FormSection _this) {
            }

            public static void discardChanges(FormSection _this) {
            }
        }
    }

    /**
     * Forwards the same 30 callbacks as ListSection and leaves the same six abstract: cancel,
     * confirm, selectTab, collapseSection, clearSelection and showSubtitle. An implementer must
     * define those six.
     */
    interface BannerSection extends SettingsView {
        @Override default void showLoading() { DefaultImpls.showLoading(this); }
        @Override default void hideLoading() { DefaultImpls.hideLoading(this); }
        @Override default void showError() { DefaultImpls.showError(this); }
        @Override default void clearError() { DefaultImpls.clearError(this); }
        @Override default void showEmpty() { DefaultImpls.showEmpty(this); }
        @Override default void hideEmpty() { DefaultImpls.hideEmpty(this); }
        @Override default void refresh() { DefaultImpls.refresh(this); }
        @Override default void retry() { DefaultImpls.retry(this); }
        @Override default void onResume() { DefaultImpls.onResume(this); }
        @Override default void onPause() { DefaultImpls.onPause(this); }
        @Override default void onStop() { DefaultImpls.onStop(this); }
        @Override default void onDestroy() { DefaultImpls.onDestroy(this); }
        @Override default void onBackPressed() { DefaultImpls.onBackPressed(this); }
        @Override default void openMenu() { DefaultImpls.openMenu(this); }
        @Override default void closeMenu() { DefaultImpls.closeMenu(this); }
        /**
         * The string is dropped before the helper call.
         */
        @Override default void showMessage(String date) { DefaultImpls.showMessage(this); }
        @Override default void showProgress() { DefaultImpls.showProgress(this); }
        @Override default void hideProgress() { DefaultImpls.hideProgress(this); }
        @Override default void enableInput() { DefaultImpls.enableInput(this); }
        @Override default void disableInput() { DefaultImpls.disableInput(this); }
        @Override default void resetTab() { DefaultImpls.resetTab(this); }
        @Override default void openDetails() { DefaultImpls.openDetails(this); }
        @Override default void closeDetails() { DefaultImpls.closeDetails(this); }
        @Override default void scrollToTop() { DefaultImpls.scrollToTop(this); }
        @Override default void scrollToBottom() { DefaultImpls.scrollToBottom(this); }
        @Override default void expandSection() { DefaultImpls.expandSection(this); }
        /**
         * The item is passed through to the helper's second parameter.
         */
        @Override default void showSettingsItem(SettingsItemData settingsItemData) { DefaultImpls.showSettingsItem(this, settingsItemData); }
        /**
         * showTitle is forwarded without its string; showSubtitle has no default here.
         */
        @Override default void showTitle(String date) { DefaultImpls.showTitle(this); }
        @Override default void saveChanges() { DefaultImpls.saveChanges(this); }
        @Override default void discardChanges() { DefaultImpls.discardChanges(this); }

        // Empty default bodies, called by implementing classes.
        final class DefaultImpls {
            /**
             * Helpers take a BannerSection receiver and have empty bodies, so a forwarded call
             * changes nothing.
             */
            public static void showLoading(BannerSection _this) {
            }

            public static void hideLoading(BannerSection _this) {
            }

            public static void showError(BannerSection _this) {
            }

            public static void clearError(BannerSection _this) {
            }

            public static void showEmpty(BannerSection _this) {
            }

            public static void hideEmpty(BannerSection _this) {
            }

            public static void refresh(BannerSection _this) {
            }

            public static void retry(BannerSection _this) {
            }

            public static void onResume(BannerSection _this) {
            }

            public static void onPause(BannerSection _this) {
            }

            public static void onStop(BannerSection _this) {
            }

            public static void onDestroy(BannerSection _this) {
            }

            public static void onBackPressed(BannerSection _this) {
            }

            public static void openMenu(BannerSection _this) {
            }

            public static void closeMenu(BannerSection _this) {
            }

            public static void showMessage(BannerSection _this) {
            }

            public static void showProgress(BannerSection _this) {
            }

            public static void hideProgress(BannerSection _this) {
            }

            public static void enableInput(BannerSection _this) {
            }

            public static void disableInput(BannerSection _this) {
            }

            public static void onDateSelected(BannerSection _this, String date) {
            }

            public static void resetTab(BannerSection _this) {
            }

            public static void openDetails(BannerSection _this) {
            }

            public static void closeDetails(BannerSection _this) {
            }

            public static void scrollToTop(BannerSection _this) {
            }

            public static void scrollToBottom(BannerSection _this) {
            }

            public static void expandSection(BannerSection _this) {
            }

            /**
             * The item parameter is accepted but not read.
             */
            public static void showSettingsItem(BannerSection _this, SettingsItemData settingsItemData) {
            }

            /**
             * Only the receiver is taken, so the showTitle default cannot pass its string.
             */
            public static void showTitle(BannerSection _this) {
            }

            public static void onDateCleared(BannerSection _this, String date) {
            }

            public static void onDateRangeChanged(BannerSection _this, String date) {
            }

            public static void saveChanges(BannerSection _this) {
            }

            public static void resetSettingsItem(BannerSection _this) {
            }

            /**
             * The last helper in the last section. Like all the others, it returns immediately.
             */
            public static void discardChanges(BannerSection _this) {
            }
        }
    }
}
