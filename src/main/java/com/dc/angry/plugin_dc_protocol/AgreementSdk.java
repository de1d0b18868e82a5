/*
 * Holds process-wide state for the protocol dialogs and builds each dialog from localized strings.
 * init must run first: it stores the instance that getInstance returns and resolves a Resources
 * object for the chosen language, which every text lookup then reads. Question dialogs go through
 * showQuestion, which passes a link bitmask and the listener that gets the choice; documents and
 * links go through showContent as a PlusUserAgreementDialog. Both routes build and show through
 * DialogUtils on the activity's UI thread, and a cleared or null activity shows nothing.
 */
package com.dc.angry.plugin_dc_protocol;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dc.angry.plugin_dc_protocol.dialog.AgreementDialog;
import com.dc.angry.plugin_dc_protocol.dialog.DialogUtils;
import com.dc.angry.plugin_dc_protocol.dialog.PlusUserAgreementDialog;
import com.dc.angry.plugin_dc_protocol.impl.IPrivacyListener;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Shows the protocol dialogs in the chosen language: the home page, the open bidding and age
 * questions, and the document viewer.
 */
public class AgreementSdk {

    /**
     * Set only by init, so getInstance returns null before that and BaseDialog.onCreate, which
     * reads it, would fail; a second init replaces the instance.
     */
    private static AgreementSdk sInstance;

    private final Context context;
    private final boolean isChineseMainland;
    private final boolean hideRejectBtn;
    private final int orientation;
    /**
     * Runs posted work on the dc_protocol_work thread started in the constructor, off the UI
     * thread; it is only handed out through getWorkHandler.
     */
    private final Handler workHandler;
    /**
     * volatile so that a write from any thread is seen when BaseDialog.onCreate reads the flag on
     * the UI thread.
     */
    private volatile boolean screenAdapter;
    /**
     * Resources bound to the current language; setLanguage replaces it and every text lookup reads
     * it.
     */
    private Resources resources;
    /**
     * Set by showUserAgreement and showUserAgreementNoTranslucent only; the other show methods
     * leave it as it was.
     */
    private String userAgreementContent;

    private AgreementSdk(Context context, boolean isChineseMainland, boolean hideRejectBtn, int orientation) {
        this.context = context;
        this.isChineseMainland = isChineseMainland;
        this.hideRejectBtn = hideRejectBtn;
        this.orientation = orientation;
        HandlerThread thread = new HandlerThread("dc_protocol_work");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public static void init(Context context, String language, boolean isChineseMainland, boolean hideRejectBtn,
                            int screenOrientation) {
        sInstance = new AgreementSdk(context, isChineseMainland, hideRejectBtn, screenOrientation);
        sInstance.setLanguage(language);
    }

    public static AgreementSdk getInstance() {
        return sInstance;
    }

    /**
     * The engine language ("en", "zh-cn", "pt_BR"...) for the dialog texts; the mainland always
     * gets Chinese. Empty keeps the device language.
     */
    public void setLanguage(String language) {
        // The mainland override replaces whatever the caller passed, including an empty value.
        if (isChineseMainland) {
            language = "zh-cn";
        }
        // Copies the app configuration so that the context's own locale stays untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (!TextUtils.isEmpty(language)) {
            // Splits on '-' or '_': "zh-cn" gives Locale("zh", "CN"), "pt_BR" gives Locale("pt",
            // "BR"), "en" gives Locale("en"); parts after the second are ignored.
            String[] parts = language.split("[-_]");
            configuration.setLocale(parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT)) : new Locale(parts[0]));
        }
        // With an empty language the copied configuration keeps the device locale, so the texts
        // follow the device.
        resources = context.createConfigurationContext(configuration).getResources();
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    /**
     * True when a notch in landscape needs room at the short edges.
     */
    public void setScreenAdapter(boolean isDisplayNotch) {
        screenAdapter = isDisplayNotch;
    }

    public boolean isScreenAdapter() {
        return screenAdapter;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * The user agreement last shown.
     */
    public String getUserAgreementContent() {
        return userAgreementContent;
    }

    /**
     * The mainland's first-run page.
     */
    public void showHomePage(Activity activity, IPrivacyListener listener) {
        // With hideRejectBtn the refuse label is null, which AgreementDialog reads as "hide the
        // button"; the three link flags OR to 7, showing every link.
        showQuestion(activity, R.string.dc_protocol_home_title, text(R.string.dc_protocol_mainland_content),
                text(R.string.dc_protocol_agree), hideRejectBtn ? null : text(R.string.dc_protocol_refuse),
                AgreementDialog.LINK_USER_AGREEMENT | AgreementDialog.LINK_PRIVACY_POLICY | AgreementDialog.LINK_THIRD_PARTY_LIST,
                listener);
    }

    /**
     * The home page, or its "updated" form once the user has agreed to an earlier version.
     */
    public void showHomePage(WeakReference<Activity> activityWrf, boolean isProtocolUpdate, IPrivacyListener listener) {
        // Resolves the activity once; the update form changes only the title and body and keeps
        // the same buttons and links.
        showQuestion(activityWrf.get(),
                isProtocolUpdate ? R.string.dc_protocol_home_update_title : R.string.dc_protocol_home_title,
                text(isProtocolUpdate ? R.string.dc_protocol_home_update_content : R.string.dc_protocol_home_content),
                text(R.string.dc_protocol_agree), hideRejectBtn ? null : text(R.string.dc_protocol_refuse),
                AgreementDialog.LINK_USER_AGREEMENT | AgreementDialog.LINK_PRIVACY_POLICY | AgreementDialog.LINK_THIRD_PARTY_LIST,
                listener);
    }

    public void showOpenBidding(WeakReference<Activity> activityWrf, IPrivacyListener listener) {
        // The refuse button is always shown here, whatever hideRejectBtn says, and only the
        // privacy policy link (flag 2) appears.
        showQuestion(activityWrf.get(), R.string.dc_protocol_open_bidding_title,
                text(R.string.dc_protocol_open_bidding_content), text(R.string.dc_protocol_agree),
                text(R.string.dc_protocol_refuse), AgreementDialog.LINK_PRIVACY_POLICY, listener);
    }

    public void showAgeConfirm(WeakReference<Activity> activityWrf, IPrivacyListener listener, int age) {
        // age fills the format argument of both the message and the yes label, e.g. 16 in both;
        // links 0 hides every link.
        showQuestion(activityWrf.get(), R.string.dc_protocol_age_title,
                resources.getString(R.string.dc_protocol_age_content, age),
                resources.getString(R.string.dc_protocol_age_yes, age), text(R.string.dc_protocol_age_no), 0, listener);
    }

    public void showUserAgreement(WeakReference<Activity> activityWrf, String content) {
        userAgreementContent = content;
        Activity activity = activityWrf.get();
        if (activity != null) {
            // Unlike showContent, the dialog gets neither content nor a translucency setting; the
            // content is only kept in userAgreementContent.
            DialogUtils.getInstance().show(activity, () -> new PlusUserAgreementDialog(activity));
        }
    }

    public void showUserAgreementNoTranslucent(WeakReference<Activity> activityWrf, String content) {
        userAgreementContent = content;
        showContent(activityWrf.get(), content, false);
    }

    public void showPrivacyPolicy(WeakReference<Activity> activityWrf, String content) {
        showContent(activityWrf.get(), content, true);
    }

    public void showPrivacyPolicyNoTranslucent(WeakReference<Activity> activityWrf, String content) {
        showContent(activityWrf.get(), content, false);
    }

    /**
     * docType is the third-party or the personal checklist.
     */
    public void showThirdPartyList(WeakReference<Activity> activityWrf, String docType, String content) {
        showContent(activityWrf.get(), content, true);
    }

    public void showThirdPartyListNoTranslucent(WeakReference<Activity> activityWrf, String docType, String content) {
        showContent(activityWrf.get(), content, false);
    }

    /**
     * Opens a configured link in the document viewer.
     */
    public void showThirdPartyListForOutLink(Activity activity, String url) {
        showContent(activity, url, true);
    }

    /**
     * The dialog is built inside the DialogUtils callback, so it is constructed on the UI thread;
     * translucent false gives BaseDialog's opaque, undimmed window.
     */
    private void showContent(Activity activity, String content, boolean translucent) {
        if (activity == null) {
            return;
        }
        DialogUtils.getInstance().show(activity, () -> {
            PlusUserAgreementDialog dialog = new PlusUserAgreementDialog(activity, content);
            dialog.setTranslucent(translucent);
            return dialog;
        });
    }

    private void showQuestion(Activity activity, int title, String message, String agree, String refuse, int links,
                              IPrivacyListener listener) {
        if (activity == null) {
            return;
        }
        // Labels are resolved now, in the current language, in the order AgreementDialog indexes
        // them: user agreement, privacy policy, third-party list.
        String[] linkTexts = {text(R.string.dc_protocol_user_agreement), text(R.string.dc_protocol_privacy_policy),
                text(R.string.dc_protocol_third_party_list)};
        String titleText = text(title);
        DialogUtils.getInstance().show(activity, () -> new AgreementDialog(activity, titleText, message, agree, refuse, links,
                linkTexts, listener));
    }

    /**
     * Reads from the language-bound resources, not from the context's own.
     */
    private String text(int id) {
        return resources.getString(id);
    }
}
