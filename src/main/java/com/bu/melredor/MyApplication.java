/*
 * The Application subclass publishes itself through a static field in onCreate and initialises the
 * blankj tools, the LitePal database and AppsFlyer in that order. It also serves as a global hub:
 * call screens hand it event records to upload, anchor lists to show as a dialog on the top
 * activity, and the details for a floating call window. Conversion data from AppsFlyer is copied
 * into ChatSession so other code can read it later.
 */
package com.bu.melredor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bu.melredor.api.LogUploader;
import com.melredor.bean.BroadcasterBean;
import com.melredor.bean.CallLog;

import org.litepal.LitePal;

import java.util.List;
import java.util.Map;

import app.dialog.RecommendedAnchorDialog;
import app.session.ChatSession;
import app.util.EventReporter;
import app.util.ThreadUtils;
import floatcallback.FloatCallbacks;
import floatmode.ShowPattern;
import floatwindow.FloatWindow;

// 应用入口：初始化 LitePal、工具库与 AppsFlyer，并提供全局上下文与通话悬浮窗
public class MyApplication extends Application {
    /**
     * Null until onCreate runs; the three static getters return this same object under different
     * types.
     */
    public static MyApplication instance;

    public String promptTitleValue;
    /**
     * Holds the last list handed to setDataBeanList; each call replaces it.
     */
    public List<CallLog.DataBean> dataBeanList;

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Application getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set up first, before any later code here calls blankj helpers such as ActivityUtils.
        Utils.init(this);
        LitePal.initialize(this);
        initAppsFlyerSdk();
    }

    // 初始化 AppsFlyer；归因数据到达后存入 ChatSession.encodedParams
    public void initAppsFlyerSdk() {
        // init registers the key from resources and the listener; start, called after it, begins
        // tracking.
        AppsFlyerLib.getInstance().init(getString(R.string.af_dev_key), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each value is stored with String.valueOf, so a null value becomes the text
                // "null"; a later delivery overwrites keys of the same name. The failure and
                // open-attribution callbacks do nothing.
                for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                    ChatSession.getInstance().encodedParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        }, this);
        AppsFlyerLib.getInstance().start(this);
    }

    public void setPromptTitleValue(String value) {
        promptTitleValue = value;
    }

    // 通话页关闭时交来的打点记录，发往日志服务器
    public void setDataBeanList(List<CallLog.DataBean> list) {
        dataBeanList = list;
        // The upload runs through ThreadUtils rather than on the caller's thread, and it reads the
        // same list object that was just stored in dataBeanList.
        ThreadUtils.execute(() -> LogUploader.uploadLogs(EventReporter.buildReportList(list)));
    }

    // 主播无法接通时，在当前页面弹出推荐主播列表
    public void showRecommendList(List<BroadcasterBean> list, String avatarUrl, String nickname) {
        Activity activity = ActivityUtils.getTopActivity();
        // No top activity, or one already finishing, means no dialog is shown.
        if (activity == null || activity.isFinishing()) return;
        new RecommendedAnchorDialog(activity, list, avatarUrl, nickname).show();
    }

    // 通话最小化：通话页关闭后，在下一个显示的页面上挂出可拖动的通话悬浮窗
    public void showFloatingWindow(boolean isVideoCall, String channelName, String avatarUrl, String nickname) {
        // Registers a one-shot callback: the first activity to resume that is not
        // AgoraVideoActivity gets the window, and the callback removes itself before building it.
        // Each call registers its own callback, so two calls before a resume give two windows.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Skips the call screen itself by class simple name, so the window appears only
                // once another screen resumes.
                if (activity.getClass().getSimpleName().equals("AgoraVideoActivity")) return;
                unregisterActivityLifecycleCallbacks(this);
                // The channel name tags the window so the tap handler below can dismiss it by the
                // same tag.
                FloatWindow.with(activity).setTag(channelName).setLayout(R.layout.float_call_window)
                        .setDragEnable(true).setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                        .registerCallbacks(new FloatCallbacks() {
                            @Override
                            public void createdResult(boolean isCreated, String msg, View view) {
                                // A failed creation or a missing view leaves the window unfilled.
                                if (!isCreated || view == null) return;
                                ImageView avatar = view.findViewById(R.id.float_avatar);
                                TextView name = view.findViewById(R.id.float_name);
                                ImageView type = view.findViewById(R.id.float_type);
                                // With no avatar URL the avatar view keeps its layout default; the
                                // type icon picks video or voice.
                                if (avatarUrl != null) Glide.with(activity).load(avatarUrl).into(avatar);
                                name.setText(nickname);
                                type.setImageResource(isVideoCall ? R.drawable.float_video : R.drawable.float_voice);
                                // A tap anywhere on the window dismisses it; the other callbacks
                                // are left empty.
                                view.setOnClickListener(v -> FloatWindow.dismiss(activity, channelName));
                            }

                            @Override
                            public void onShow(View view) {
                            }

                            @Override
                            public void onHide(View view) {
                            }

                            @Override
                            public void dismiss() {
                            }

                            @Override
                            public void onTouchEvent(View view, MotionEvent event) {
                            }

                            @Override
                            public void onDrag(View view, MotionEvent event) {
                            }

                            @Override
                            public void onDragEnd(View view) {
                            }
                        }).show();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
