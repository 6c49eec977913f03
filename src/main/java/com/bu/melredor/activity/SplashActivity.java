/*
 * Startup screen that chooses between the guide and login, then prepares data for the main screen.
 * onCreate either hands off to GuideActivity, or records install data and starts loginAndSync on a
 * worker thread. loginAndSync runs blocking calls in order: guest login, config sync, strategy
 * sync, then several fetches. It then hops back to the UI thread to either hide the progress bar
 * or open MainActivity. A failed login or strategy sync stops the chain before MainActivity opens.
 */
package com.bu.melredor.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.AppConfigApi;
import com.bu.melredor.api.AppSettingsApi;
import com.bu.melredor.api.ConfigApi2;
import com.bu.melredor.api.LoginApi;
import com.bu.melredor.api.ProfileApi;
import com.bu.melredor.api.ProfileListApi;
import com.bu.melredor.api.RoomListApi;
import com.bu.melredor.api.InvitationOfferApi;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.bean.result.LoginResult;
import com.melredor.bean.AppConfig;
import com.melredor.bean.BaseBean;
import com.melredor.bean.InvitationPayRequest;
import com.melredor.bean.PayChannelConfig;
import com.melredor.bean.SubscriptionPayRequest;

import app.session.ChatSession;
import app.util.SpUtils;
import app.util.ThreadUtils;

// 启动页：首次启动先看引导页；之后游客登录，同步远程配置与策略，再进入主界面
public class SplashActivity extends BaseActivity {
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.splash_progress);
        // 首次启动：先展示引导页，引导页结束后会重新打开启动页
        if (!SpUtils.getBoolean("shown_guide", false)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        // saveInstallReferrer only starts an asynchronous connection; startLogin runs at once
        // without waiting for it.
        saveInstallReferrer();
        startLogin();
    }

    // 首次运行：向 Play 询问安装来源，连同包信息里的安装时间与版本存下，主界面据此上报
    private void saveInstallReferrer() {
        // installVersion serves as the done marker. Once a setup callback has stored it, later
        // launches skip the query, even if the referrer itself was not available that time.
        if (!SpUtils.getString("installVersion", "").isEmpty()) return;
        InstallReferrerClient client = InstallReferrerClient.newBuilder(this).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    // Install time and version are stored before the response code is checked, so
                    // they are kept even when the referrer service reports an error.
                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                    SpUtils.putLong("appInstallTime", info.firstInstallTime);
                    SpUtils.putString("installVersion", info.versionName);
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        ReferrerDetails details = client.getInstallReferrer();
                        SpUtils.putString("referrerUrl", details.getInstallReferrer());
                        SpUtils.putLong("referrerClickTime", details.getReferrerClickTimestampSeconds());
                        SpUtils.putLong("referrerClickServerTime", details.getReferrerClickTimestampServerSeconds());
                        SpUtils.putLong("appInstallServerTime", details.getInstallBeginTimestampServerSeconds());
                    }
                } catch (Exception e) {
                    // A failing package lookup or referrer read is only logged, and execution
                    // still reaches endConnection below.
                    e.printStackTrace();
                }
                client.endConnection();
            }

            // A disconnect is ignored and no reconnect is tried.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    public final void startLogin() {
        progressBar.setVisibility(View.VISIBLE);
        // Every call in loginAndSync blocks on the network, so it runs on ThreadUtils' worker,
        // while the progress bar is shown first on the UI thread.
        ThreadUtils.execute(this::loginAndSync);
    }

    // 工作线程：登录并拉取主界面一打开就要读的数据
    private void loginAndSync() {
        LoginResult loginResult = LoginApi.guestLogin(this);
        // A null result or one without user info counts as failure: nothing is fetched and
        // MainActivity is not opened.
        if (loginResult == null || loginResult.getUserInfo() == null) {
            runOnUiThread(this::onLoginFailed);
            return;
        }
        // LoginApi 已把 token 与用户资料存进会话
        SpUtils.putBoolean("has_login", true);
        // Passes the stored config version, 0 when none was stored. Its result is not checked, so
        // a failed config sync does not stop startup.
        AppConfigApi.syncAppConfig(SpUtils.getInt("app_config_ver", 0));
        // Apart from login, the strategy sync is the only step whose failure keeps the user on
        // this screen; no later step's outcome is checked here.
        if (!StrategyConfigApi.syncStrategyConfig()) {
            runOnUiThread(this::onLoginFailed);
            return;
        }
        AppSettingsApi.fetchAppSettings();
        ConfigApi2.fetchConfig();
        fetchStrongGuide();
        ProfileApi.fetchProfile(new SubscriptionPayRequest(false));
        InvitationOfferApi.fetchOffers(new InvitationPayRequest(""));
        ProfileListApi.queryProfiles(this, new SubscriptionPayRequest(false));
        RoomListApi.load(this, new PayChannelConfig());
        // Opening comes last, so MainActivity starts only after every blocking call above has
        // returned.
        runOnUiThread(this::openMain);
    }

    // 强引导的应用信息（是否弹出看策略的 isSwitchStrongGuide）
    private static void fetchStrongGuide() {
        try {
            BaseBean<AppConfig> bean = ApiClient.getInstance().createService(ApiService.class).fetchStrongGuide().execute().body();
            // appConfig is replaced only on an OK envelope; an error reply or exception leaves the
            // previous value in place.
            if (bean != null && bean.isOk()) ChatSession.getInstance().appConfig = bean.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoginFailed() {
        // The worker can finish after the user has left this screen; the isFinishing check skips
        // UI work on a closing activity.
        if (isFinishing()) return;
        // After a failure the screen stays with the bar hidden; nothing here retries the login.
        progressBar.setVisibility(View.GONE);
    }

    private void openMain() {
        // Same guard as onLoginFailed. finish() after starting MainActivity removes the splash
        // from the back stack.
        if (isFinishing()) return;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
