/*
 * Launcher activity that decides, before the game screen opens, whether a protocol page must be
 * shown. After dropping a duplicate launcher start, it takes one of three paths. Mainland devices
 * always see the protocol page. Oversea packages that ask for it check a cached or fetched region
 * flag. All others go straight to the game. Every path except a declined protocol ends in
 * enterGame, which starts AngryActivity and closes this one.
 */
package com.dc.angry.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IProtocolService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.api.IDisposable;
import com.dc.angry.utils.common.AppUtils;
import com.dc.angry.utils.log.Agl;
import com.dc.angry.utils.sp.PreferManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class StartupActivity extends Activity {

    /**
     * Used both as the preference key that caches the region answer and as the JSON field read
     * from the response.
     */
    private static final String KEY_REQUEST_EEA = "is_request_in_eea_or_unknown";

    // The response body holds a boolean "is_request_in_eea_or_unknown"
    private static final String URL_ADSERVICE = "https://adservice.google.com/getconfig/pubvendors";

    /**
     * Cached states for the region flag. UNKNOWN is also the default when nothing is stored, and
     * it is the only state that leads to a network request.
     */
    private static final int STAT_EEA_UNKNOWN = -1;
    private static final int STAT_EEA_FALSE = 0;
    private static final int STAT_EEA_TRUE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A second launcher start into a task that is already running just closes this activity,
        // so no second game screen is opened.
        if (checkIfApplicationLaunched()) {
            finish();
            return;
        }

        // 在这个页面初始化UI模块
        IAndroidService service = ServiceFinderProxy.findService(IAndroidService.class);
        // Any service lookup may return null, and a missing service skips its step instead of
        // failing.
        if (service != null) {
            service.initActivity(StartupActivity.this);
        }

        IPackageInnerService packageInnerService = ServiceFinderProxy.findService(
                IPackageInnerService.class);
        IDeviceInnerService deviceInnerService = ServiceFinderProxy.findService(
                IDeviceInnerService.class);

        // The mainland check takes priority over the oversea setting, and with neither service
        // present the game opens directly.
        if (deviceInnerService != null && deviceInnerService.isChineseMainland()) {
            // 中国大陆版本都需要展示 用户协议和隐私政策
            showProtocol();
        } else if (packageInnerService != null && packageInnerService.isShowProtocolOversea()) {
            dealProtocolOversea();
        } else {
            enterGame();
        }
    }

    /**
     * 展示隐私政策
     */
    private void showProtocol() {
        IProtocolService protocolService = ServiceFinderProxy.findService(IProtocolService.class);
        if (protocolService != null) {
            protocolService
                    .showHomePage()
                    .await(new IAwait<IProtocolService.ProtocolShowResult>() {
                        @Override
                        public void onSubscribe(IDisposable d) {

                        }

                        @Override
                        public void onSuccess(IProtocolService.ProtocolShowResult result) {
                            if (result.isAccept) {
                                // 同意隐私政策
                                enterGame();
                            } else {
                                // 不同意隐私政策
                                AppUtils.exitApp();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 如果隐私政策失败, 默认进入游戏
                            enterGame();
                        }
                    });
        } else {
            // With no protocol service there is nothing to show, so the game opens as if the
            // protocol were accepted.
            enterGame();
        }
    }

    private void dealProtocolOversea() {
        // A stored answer from an earlier launch skips the request, so only UNKNOWN reaches the
        // HTTP call.
        final int eeaStatus =
                PreferManager.get(KEY_REQUEST_EEA, STAT_EEA_UNKNOWN);
        if (eeaStatus == STAT_EEA_TRUE) {
            showProtocol();
            return;
        }
        if (eeaStatus == STAT_EEA_FALSE) {
            enterGame();
            return;
        }

        final OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(URL_ADSERVICE)
                .build();
        // OkHttp runs these callbacks on a worker thread, which is why enterGame checks the
        // current thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Storing UNKNOWN on failure makes the next launch ask again rather than reuse a
                // guess.
                PreferManager.set(KEY_REQUEST_EEA, STAT_EEA_UNKNOWN);
                enterGame();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = "";
                    if (response.body() != null) {
                        result = response.body().string();
                    }
                    Agl.d("StartupActivity adservice response = " + result + ", threadId = " + Thread.currentThread().getId());
                    // Unparsable JSON, or a field that is missing or not a boolean, throws, and
                    // the catch below enters the game without caching anything.
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isRequestInEEA = jsonObject.getBoolean(KEY_REQUEST_EEA);
                    // Only a parsed answer is cached. For example, true stores 1, and later
                    // launches go straight to the protocol page.
                    PreferManager.set(KEY_REQUEST_EEA, isRequestInEEA ? STAT_EEA_TRUE : STAT_EEA_FALSE);

                    if (isRequestInEEA) {
                        showProtocol();
                    } else {
                        enterGame();
                    }
                } catch (Exception e) {
                    enterGame();
                }
            }
        });
    }

    private void enterGame() {
        // Off the main thread the start is posted to the UI thread. Finishing after the start
        // keeps this activity out of the back stack.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> {
                startActivity(new Intent(this, AngryActivity.class));
                finish();
            });
        } else {
            startActivity(new Intent(this, AngryActivity.class));
            finish();
        }
    }

    private boolean checkIfApplicationLaunched() {
        // True only for a non-root activity started by MAIN with the LAUNCHER category, that is, a
        // launcher tap while the task already holds activities below.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            return intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action);
        }
        return false;
    }
}
