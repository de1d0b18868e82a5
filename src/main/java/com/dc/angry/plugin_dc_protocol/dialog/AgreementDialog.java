/*
 * Question dialog built by AgreementSdk.showQuestion and shown through DialogUtils.
 * BaseDialog.onCreate runs initView, which fills the texts and sets each link's visibility from
 * the links bitmask, then initEvent, which wires agree and refuse. Outside touches and back
 * presses are ignored, so only a button closes the dialog.
 */
package com.dc.angry.plugin_dc_protocol.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dc.angry.plugin_dc_protocol.R;
import com.dc.angry.plugin_dc_protocol.base.BaseDialog;
import com.dc.angry.plugin_dc_protocol.impl.IPrivacyListener;

/**
 * A protocol question: title, text, the document links given, and agree / refuse. A choice
 * closes the dialog, then goes to the listener; a link only goes to the listener.
 */
public class AgreementDialog extends BaseDialog {

    /**
     * Bit flags that callers OR together: 1|2|4 = 7 shows all three links, 2 shows only the
     * privacy policy.
     */
    public static final int LINK_USER_AGREEMENT = 1;
    public static final int LINK_PRIVACY_POLICY = 2;
    public static final int LINK_THIRD_PARTY_LIST = 4;

    private final String title;
    private final String message;
    private final String agreeText;
    private final String refuseText;
    private final int links;
    private final IPrivacyListener listener;
    /**
     * Read at indexes 0, 1 and 2 in flag order; initView reads all three, so the array needs three
     * entries even when links is 0.
     */
    private final String[] linkTexts;

    /**
     * A null refuseText leaves the refuse button out. linkTexts are the user agreement, privacy
     * policy and third-party list labels.
     */
    public AgreementDialog(Activity activity, String title, String message, String agreeText, String refuseText,
                           int links, String[] linkTexts, IPrivacyListener listener) {
        super(activity, R.style.DcDialogTransparent);
        this.title = title;
        this.message = message;
        this.agreeText = agreeText;
        this.refuseText = refuseText;
        this.links = links;
        this.linkTexts = linkTexts;
        this.listener = listener;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.dc_dialog_agreement_title)).setText(title);
        ((TextView) findViewById(R.id.dc_dialog_agreement_content)).setText(message);
        ((TextView) findViewById(R.id.dc_dialog_agreement_agree)).setText(agreeText);
        TextView refuse = findViewById(R.id.dc_dialog_agreement_refuse);
        refuse.setText(refuseText);
        // GONE also takes the button out of the layout, so agree stands alone.
        refuse.setVisibility(refuseText == null ? View.GONE : View.VISIBLE);
        initLink(R.id.dc_dialog_agreement_user, LINK_USER_AGREEMENT, linkTexts[0], listener::showUserAgreement);
        initLink(R.id.dc_dialog_agreement_privacy, LINK_PRIVACY_POLICY, linkTexts[1], listener::showPrivacyPolicy);
        initLink(R.id.dc_dialog_agreement_third, LINK_THIRD_PARTY_LIST, linkTexts[2], listener::showThirdPartyList);
    }

    /**
     * Visibility tests one flag: with links = 2, (2 & 1) is 0 so the user link hides, and (2 & 2)
     * is 2 so privacy shows.
     */
    private void initLink(int id, int link, String text, Runnable onClick) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility((links & link) != 0 ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> onClick.run());
    }

    @Override
    protected void initViewParams() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.dc_dialog_agreement_agree).setOnClickListener(v -> {
            // Dismiss runs before the listener, so the dialog is closed by the time agree or
            // refuse is handled.
            DialogUtils.getInstance().dismiss(this);
            listener.agree();
        });
        findViewById(R.id.dc_dialog_agreement_refuse).setOnClickListener(v -> {
            DialogUtils.getInstance().dismiss(this);
            listener.refuse();
        });
    }

    /**
     * An answer is required: back does nothing.
     */
    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.dc_dialog_agreement;
    }

    @Override
    public Builder getBuilder() {
        // The Builder carries interceptBackPressed() into BaseDialog.onBackPressed;
        // touchOutsideCancelable false keeps outside taps from closing the dialog.
        return new Builder()
                .touchOutsideCancelable(false)
                .interceptBackPressed(interceptBackPressed())
                .setAnimationRes(R.style.dialog_anim_style);
    }
}
