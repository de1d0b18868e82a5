/*
 * Template for the protocol dialogs: subclasses supply the layout id, the back-press rule and a
 * Builder of window options, plus four init hooks. onCreate sets the content first, then applies
 * the Builder and the translucency flag to the window, pads the content when AgreementSdk reports
 * a notch, and only then runs the hooks, so findViewById works in all of them. setTranslucent must
 * be called before the dialog is first shown, since onCreate is the only place that reads it.
 */
package com.dc.angry.plugin_dc_protocol.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dc.angry.plugin_dc_protocol.AgreementSdk;
import com.dc.angry.plugin_dc_protocol.R;

/**
 * A protocol dialog: sets its layout and window from getBuilder(), then runs initView,
 * initViewParams, initData and initEvent in that order.
 */
public abstract class BaseDialog extends Dialog {

    protected final Activity activity;
    /**
     * Defaults to the theme's translucent, dimmed window.
     */
    private boolean translucent = true;
    /**
     * Null until onCreate, which is why onBackPressed checks it.
     */
    private Builder builder;

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    protected abstract void initView();

    protected abstract void initViewParams();

    protected abstract void initData();

    protected abstract void initEvent();

    public abstract int getContentView();

    public abstract boolean interceptBackPressed();

    public abstract Builder getBuilder();

    /**
     * False gives the window an opaque background with nothing dimmed behind it.
     */
    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the views the hooks look up, and the content view padded below, exist
        // only after this.
        setContentView(getContentView());
        builder = getBuilder();
        setCanceledOnTouchOutside(builder.touchOutsideCancelable);
        Window window = getWindow();
        // 0 means no animation was set, so the theme's default stays.
        if (builder.animationRes != 0) {
            window.setWindowAnimations(builder.animationRes);
        }
        if (!translucent) {
            // Opaque dc_background_color window, with the dim behind the dialog turned off.
            window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.dc_background_color)));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // A notch in landscape: keep the content clear of both short edges.
        if (AgreementSdk.getInstance().isScreenAdapter()) {
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.dc_notch_padding);
            findViewById(android.R.id.content).setPadding(padding, 0, padding, 0);
        }
        initView();
        initViewParams();
        initData();
        initEvent();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed only when the Builder asked for it; before onCreate the default
        // behaviour applies.
        if (builder != null && builder.interceptBackPressed) {
            return;
        }
        super.onBackPressed();
    }

    public static class Builder {
        /**
         * Defaults: cancelable by an outside touch, back not intercepted, no animation.
         */
        private boolean touchOutsideCancelable = true;
        private boolean interceptBackPressed;
        private int animationRes;

        public Builder touchOutsideCancelable(boolean cancelable) {
            touchOutsideCancelable = cancelable;
            return this;
        }

        public Builder interceptBackPressed(boolean intercept) {
            interceptBackPressed = intercept;
            return this;
        }

        public Builder setAnimationRes(int animationRes) {
            this.animationRes = animationRes;
            return this;
        }
    }
}
