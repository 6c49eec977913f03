/*
 * Shared base activity that applies the saved app language, forwards lifecycle events to
 * ConfirmDialog, and drives two floating popups: a top banner for incoming chat messages and an
 * incoming-call dialog. A chat message arrives through fetchUserAndShowMessage, which loads the
 * sender's profile on an IO thread and hands it to showMessageDialog. The banner's layout callback
 * binds its views and starts a one-second scheduler that closes the banner after a few ticks. The
 * call dialog is built by showCallDialog from the call object held in ChatSession, and initData
 * starts the ringtone and a timeout. The call then ends in startAgoraActivity, after an optional
 * permission and balance check, or in hangUp, which sends the hang-up request, stores a call
 * record and uploads the collected events. Most coordination goes through flags and pending data
 * on the ChatSession singleton, which the popups, the timer thread and the click handlers all read
 * and write.
 */
package com.bu.melredor.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.ToastUtils;
import com.bu.melredor.MyApplication;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SubscribeActivity;
import com.bu.melredor.api.HandUpApi;
import com.bu.melredor.api.CallDetailApi;
import com.bu.melredor.api.LogUploader;
import com.bu.melredor.api.PriceFormatter;
import com.melredor.bean.BroadcasterDetail;
import com.melredor.bean.CallLog;
import com.melredor.bean.CallRecord;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.util.SocketIoUtils;
import com.bu.melredor.view.MatchView;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import androidx.core.app.ActivityCompat;

import org.greenrobot.eventbus.EventBus;

import floatcallback.FloatAnimator;
import floatcallback.FloatCallbacks;

import floatmode.ShowPattern;
import floatmode.SidePattern;

import floatwindow.FloatWindow;

import androidx.core.text.TextUtilsCompat;

import rx.Observable;
import rx.Subscription;

import rx.schedulers.Schedulers;

import app.session.ChatSession;

import ui.ConfirmDialog;

import app.util.ActivityHelper;
import app.util.ActivityTracker;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.EventReporter;
import app.util.LanguageManager;
import rx.android.schedulers.AndroidSchedulers;
import app.util.PermissionUtils;
import app.util.SpUtils;
import util.TimeUtils;
import app.util.ToastUtils2;
import app.util.VibratorUtil;

public class BaseActivity extends AppCompatActivity{
    public Fragment currentFragment;
    public Fragment lastFragment;
    /**
     * Timer owned by the message popup. handleDialogInitialization replaces it with a fresh
     * one-thread scheduler, and the popup's dismiss callback shuts it down and sets it back to
     * null.
     */
    public ScheduledExecutorService scheduler;
    public TransableCircleImageView messageAvatarView;
    public TextView dialogNameView;
    public TextView dialogMessageView;
    /**
     * Preview text for the latest message popup, written by extractMessageContent. Message types
     * that extractMessageContent does not recognise leave the previous text in place.
     */
    public String messageText;
    public TextView callNameView;
    public ImageView callGenderView;
    public LinearLayout callInfoLayout;
    public TextView callAgeView;
    public TextView callCountryView;

    public TransableCircleImageView callAvatarView;
    public TextView coinsInfoView;
    public MediaPlayer ringtonePlayer;
    public MatchView pickUpView;
    public ImageView pickUpButton;
    public ImageView hangupButton;
    /**
     * Set to true in onDestroy before the superclass teardown runs.
     */
    public boolean destroyed=false;
    /**
     * Y positions of the last ACTION_UP and ACTION_DOWN on the call dialog. Their difference
     * decides whether a release on the dialog rejects the call or answers it.
     */
    public float touchUpY;
    public float touchDownY;
    /**
     * Stops the timeout timer from firing. startTimeoutTimer resets it to false, and the timer
     * sets it to true after its first timeout so the timeout branch runs only once.
     */
    public Boolean callConnected=false;
    /**
     * Subscription for the incoming-call countdown. It is cancelled when startTimeoutTimer
     * restarts the countdown and when the call dialog is dismissed.
     */
    public Subscription subscription;
    public String channelName;
    /**
     * bindCallViews sets this to 5. hangUp and terminateCall branch on the values 1, 3 and 5.
     */
    public int callState;
    /**
     * Per-minute price copied from the call object. startCallIfCoinsEnough compares it with the
     * user's available coins.
     */
    public int unitPrice;
    /**
     * Report events gathered during one incoming call. bindCallViews starts a fresh list, and
     * terminateCall clears it only after an upload reports success.
     */
    public List<CallLog.DataBean> records;
    public String peerUserId;
    /**
     * Label stored in the saved call record, either "Rejected call" or "Missed call". Callers
     * assign it before hangUp or terminateCall runs.
     */
    public String callType;

    public RelativeLayout messageDialogLayout;

    public RelativeLayout callDialogLayout;

    /**
     * Receives the outcome of onRequestPermissionsResult; when it is null, permission results are
     * ignored.
     */
    public PermissionUtils.PermissionCallback permissionCallback;


    /**
     * The incoming call copied from ChatSession.onCallListener by bindCallViews.
     * startAgoraActivity, initData, startCallIfCoinsEnough and saveCallRecord read it without a
     * null check, so it must be set first.
     */
    public SocketIoUtils.OnCallObject callObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied right after super.onCreate, so every activity extending this
        // class starts with the saved locale.
        Log.d("currentActivity", "onCreate: " + this.getClass().getSimpleName());
        // 初始化语言设置
        initLanguage();

        try {
            // EventBus throws when the registered class has no @Subscribe methods. Catching the
            // exception lets subclasses without subscribers still finish onCreate.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters from EventBus and sets destroyed before super.onDestroy. ConfirmDialog is told
     * about the decor view only after the superclass has torn down.
     */
    @Override
    public void onDestroy() {
        // Unregister from EventBus
        EventBus.getDefault().unregister(this);

        // Mark as destroyed
        destroyed=true;
        super.onDestroy();
        ConfirmDialog.onDestroy(this.getWindow().getDecorView());
    }

    /**
     * This lifecycle override and the three that follow call super first, then pass the window's
     * decor view to the matching ConfirmDialog hook.
     */
    @Override
    public void onStart() {
        super.onStart();
        ConfirmDialog.onStart(this.getWindow().getDecorView());
    }

    @Override
    public void onResume() {
        super.onResume();
        ConfirmDialog.onResume(this.getWindow().getDecorView());
    }

    @Override
    public void onStop() {
        super.onStop();
        ConfirmDialog.onStop(this.getWindow().getDecorView());
    }

    @Override
    public void onPause() {
        super.onPause();
        ConfirmDialog.onPause(this.getWindow().getDecorView());
    }

    /**
     * Resolves the stored language to one of the supported options, saves that option and applies
     * it as the locale. It runs on every onCreate and onNewIntent.
     */
    public void initLanguage() {
        // 获取当前语言代码
        String currentLanguage = LanguageManager.getCurrentLanguage(this);
        String currentCountry = LanguageManager.getCurrentCountry(this);

        String currentDisplayName = LanguageManager.getLanguageDisplayName(this);


        // 检查是否需要更新语言设置（处理特殊情况如zh-CN等）
        boolean languageUpdated = false;

        // 如果仅有语言码，检查匹配的完整语言信息
        for (LanguageManager.LanguageOption option : LanguageManager.getSupportedLanguages()) {
            // 检查当前语言码是否是选项中语言码的一部分（处理zh-CN这种情况）
            if (option == null) continue;
            // An option matches when its code contains the current language code and its country
            // is empty or equal to the current country. For example, language "pt" with any
            // country matches an option whose code is "pt" and whose country is empty. The first
            // match in list order wins.
            if (option.code.contains(currentLanguage) &&
                    (option.country.isEmpty() || option.country.equals(currentCountry))) {
                currentLanguage = option.code;
                currentDisplayName = option.name;
                currentCountry = option.country;
                languageUpdated = true;


                // 如果找到匹配项，保存完整语言信息到SpUtils
                saveLanguage(currentLanguage, currentCountry, currentDisplayName);

                break;
            }
        }

        // 如果没有找到匹配项，使用默认值
        if (!languageUpdated) {
            // 默认使用英语
            currentLanguage = "en";
            // When no option matches, English with an empty country is saved, so the next launch
            // starts from that value.
            currentCountry = "";
            currentDisplayName = "English";

            // 保存默认语言信息到SpUtils
            saveLanguage(currentLanguage, currentCountry, currentDisplayName);
        }

        // 应用语言设置
        LanguageManager.applyLocale(this, currentLanguage, currentCountry);
    }

    public final void saveLanguage(String currentLanguage, String currentCountry, String currentDisplayName) {
        // Writes the three preference keys that LanguageManager reads back. They are overwritten
        // on every initLanguage call, even when the values did not change.
        SpUtils.put("language", currentLanguage);
        SpUtils.put("language_name", currentDisplayName);
        SpUtils.put("language_country", currentCountry);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity instance gets onNewIntent instead of onCreate, so the language is
        // applied again here.
        initLanguage();
    }

    // 清除消息状态的通用方法
    public void clearMessageState() {
        // The preview text is dropped only after more than three popup ticks. With 4 ticks it is
        // cleared; with 3 it is kept. The message window is dismissed in either case.
        if (ChatSession.getInstance().popupTicks > 3) {
            this.messageText = null;
        }

        FloatWindow.dismiss(this, "message");

    }

    /**
     * Shows the message banner for one incoming message. It needs a complete sender profile and a
     * message type that extractMessageContent accepts.
     */
    private void showMessageDialog(Message message, boolean clearStateOnDismiss, String senderId, UserInfo2 userInfo2) {
        // A failed profile lookup, or a profile without an avatar or nickname, shows nothing.
        if (userInfo2 == null || userInfo2.getAvatar() == null || userInfo2.getNickname() == null) return;

        // 提取消息内容的代码
        if (!extractMessageContent(message)) return;

        // When requested, the popup's tick counter is reset before the popup opens, so the
        // auto-close timer starts from 0.
        if (clearStateOnDismiss) {
            // The tick counter is reset even when a banner is already open. Because the running
            // scheduler keeps counting, this gives the open banner about three more seconds.
            ChatSession.getInstance().popupTicks = 0;
        }

        // When a banner is already open, no new window is built and createdResult does not run
        // again. The open banner keeps the name and text it was bound with.
        if (!FloatWindow.isShowing(this, "message")) {
            FloatWindow.with(this)
                    .setTag("message")
                    .setAnimator(new FloatAnimator() {
                        @Override
                        public Animator enterAnim(View view, ViewGroup viewGroup, SidePattern sidePattern) {
                            // The message popup animates only when popupAnimationOn is true. It moves from
                            // 0 to -500 px over 600 ms and otherwise appears without animation.
                            if (ChatSession.getInstance().popupAnimationOn) {

                                // The animator is started here and also returned to FloatWindow.
                                // It moves messageDialogLayout, which handleDialogInitialization
                                // assigns.
                                ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(messageDialogLayout, "TranslationY", 0f, -500, -500f);
                                translationYAnimator.setDuration(600);

                                translationYAnimator.start();

                                return translationYAnimator;
                            }
                            return null;
                        }

                        @Override
                        public Animator exitAnim(View view, ViewGroup viewGroup, SidePattern sidePattern) {
                            return null;
                        }
                    })
                    .setGravity(Gravity.TOP)
                    .setLayout(R.layout.layout_message_dialog)
                    .setDragEnable(false)
                    .setMatchParent(true, false)
                    .registerCallbacks(new FloatCallbacks() {
                        @Override
                        public void onTouchEvent(View view, MotionEvent motionEvent) {

                        }

                        @Override
                        public void onShow(View view) {

                        }

                        @Override
                        public void onHide(View view) {

                        }

                        @Override
                        public void createdResult(boolean b, String s, View view) {
                            // Runs once the layout is inflated. It binds the banner views, starts
                            // the auto-close timer and records the pending sender and message.
                            handleDialogInitialization(view, message, senderId, userInfo2);
                        }

                        @Override
                        public void onDragEnd(View view) {

                        }

                        @Override
                        public void onDrag(View view, MotionEvent motionEvent) {

                        }

                        @Override
                        public void dismiss() {
                            // Closing the banner by any path stops the tick scheduler. Setting the
                            // field to null lets the next banner create its own scheduler.
                            if (scheduler != null) {
                                scheduler.shutdown();
                                scheduler = null;
                            }
                        }
                    })
                    .show();
        }
    }

    // 返回false表示该消息不显示弹窗
    private boolean extractMessageContent(Message message) {
        // String.valueOf turns a null object name into "null", which matches no branch, so such a
        // message still returns true.
        if (String.valueOf(message.getObjectName()).equals("RC:TxtMsg")) {

            // The content is cast to TextMessage because RC:TxtMsg carries text content.
            messageText = String.valueOf(((TextMessage) message.getContent()).getContent());
            // An empty text message shows no popup.
            if (messageText.isEmpty()) {
                return false;
            }
        } else if (String.valueOf(message.getObjectName()).equals("RC:VcMsg") ||
                String.valueOf(message.getObjectName()).equals("RC:HQVCMsg")) {
            messageText = "[Voice]";
        } else if (String.valueOf(message.getObjectName()).equals("RC:ImgMsg")) {
            messageText = "[Image]";
        } else if (String.valueOf(message.getObjectName()).equals("RC:FileMsg")) {
            messageText = "[File]";
        } else if (String.valueOf(message.getObjectName()).equals("RC:SightMsg")) {
            messageText = "[Video]";
        } else if (String.valueOf(message.getObjectName()).equals("LC:SingleJsonMsg") || String.valueOf(message.getObjectName()).equals("RC:GIFMsg")) {
            messageText = "[Image]";
        } else if (String.valueOf(message.getObjectName()).equals("LC:HyperLinkMsg")) {
            messageText = "[Link]";
        } else if (String.valueOf(message.getObjectName()).equals("LC:NoneFlagMsg")) {
            // This type shows no popup and leaves messageText unchanged.
            return false;
        }

        // Unlisted types also reach this line. They show a popup with whatever preview text was
        // stored before.
        return true;
    }

    private void handleDialogInitialization(View view, Message message, String senderId, UserInfo2 userInfo2) {
        // Any scheduler left from an earlier banner is shut down first, so only one counting
        // thread runs at a time.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        scheduler = Executors.newScheduledThreadPool(1);

        // A one-thread scheduler ticks every second, starting immediately, and adds one to the
        // popup's own popupTicks on each tick; the badge's unreadCount is left alone. Counting
        // from 0, the ticks at 0 s, 1 s and 2 s give 1, 2 and 3, so the dialog auto-closes at
        // about 2 s. That happens only while messagePopupShowing is still true; any earlier reset or dismiss
        // cancels it.
        scheduler.scheduleAtFixedRate(() -> {
            // This runs on the scheduler's own thread, not the UI thread. Only the dismiss step
            // below is posted to the UI thread.
            ChatSession.getInstance().popupTicks++;

            Log.i("ygtdd", "" + ChatSession.getInstance().popupTicks);

            // The auto-close branch runs only once, because it clears messagePopupShowing. Later ticks keep
            // counting until the dismiss callback shuts the scheduler down.
            if (ChatSession.getInstance().popupTicks > 2) {
                // 检查ChatSession中的locked状态是否还是true
                if (ChatSession.getInstance().messagePopupShowing) {
                    // messagePopupShowing is cleared on the timer thread before the UI dismissal
                    // is posted. Ticks that arrive in the meantime therefore skip this branch.
                    ChatSession.getInstance().messagePopupShowing = false;
                    ChatSession.getInstance().popupAnimationOn = true;
                    if (ChatSession.getInstance().popupMessage != null && ChatSession.getInstance().popupSenderId != null) {
                        ChatSession.getInstance().popupMessage = null;
                        ChatSession.getInstance().popupSenderId = null;
                    }

                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks restart from 0 on the UI thread, right before the window is
                            // dismissed.
                            ChatSession.getInstance().popupTicks = 0;
                            FloatWindow.dismiss(BaseActivity.this, "message");

                        }
                    });


                }
            }
        }, 0, 1, TimeUnit.SECONDS);

        // Ties the shown dialog to this sender and message. Setting messagePopupShowing lets the timer,
        // resetCallState and showCallDialog know a message popup is active.
        ChatSession.getInstance().popupSenderId = senderId;
        ChatSession.getInstance().popupMessage = message;
        ChatSession.getInstance().messagePopupShowing = true;


        // These ids must exist in layout_message_dialog. Later code uses the views without null
        // checks.
        messageAvatarView = view.findViewById(R.id.avatar);
        dialogNameView = view.findViewById(R.id.to_user_name);
        dialogMessageView = view.findViewById(R.id.message_content);
        messageDialogLayout = view.findViewById(R.id.dialog_cl);

        // The status bar colour depends on the tracked current activity. Any other activity, or
        // none, makes the banner translucent over the top activity; the code tries the tracker
        // first, then the utilcode top activity, then this activity.
        if ((ActivityTracker.getCurrentActivity() instanceof MainActivity || ActivityTracker.getCurrentActivity() instanceof SubscribeActivity)) {
            ActivityHelper.setStatusBarColor(ActivityTracker.getCurrentActivity(), Color.parseColor("#1E1D2D"));
        } else if (ActivityTracker.getCurrentActivity() instanceof ConversationActivity) {
            // 设置Activity顶部状态栏颜色为#292838
            ActivityHelper.setStatusBarColor(ActivityTracker.getCurrentActivity(), Color.parseColor("#292838"));
        } else {
            if (ActivityTracker.getCurrentActivity() != null) {
                ActivityHelper.setTranslucentForView(ActivityTracker.getCurrentActivity(), 0, messageDialogLayout);
            } else if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() != null) {
                ActivityHelper.setTranslucentForView(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), 0, messageDialogLayout);
            } else {
                ActivityHelper.setTranslucentForView(this, 0, messageDialogLayout);
            }
        }

        // The avatar loads with the tracked activity only while it is alive. Otherwise the avatar
        // view is left as it was.
        if (!ActivityTracker.isDestroyed(ActivityTracker.getCurrentActivity())) {
            Glide.with(ActivityTracker.getCurrentActivity())
                    .load(userInfo2.getAvatarUrl())
                    .into(messageAvatarView);
        }

        dialogNameView.setText(userInfo2.getNickname());
        dialogMessageView.setText(messageText);

        messageDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo2 != null) {
                    // A sender with do-not-disturb set for chat gets only a toast, and the banner
                    // stays open.
                    if (!userInfo2.getSwitchNotDisturbIm()) {

                        Bundle bundle = new Bundle();

                        bundle.putString("anchorInfo", new Gson().toJson(userInfo2));
                        if (ActivityTracker.getCurrentActivity() instanceof ConversationActivity) {
                            // finish() acts on this BaseActivity instance, which hosts the banner.
                            // It does not act on the tracked current activity.
                            finish();
                        }
                        RouteUtils.routeToConversationActivity(ActivityTracker.getCurrentActivity(), Conversation.ConversationType.PRIVATE, userInfo2.getUserId(), bundle);

                        // Opening the chat closes the banner through resetCallState and restarts
                        // the tick count.
                        resetCallState();
                        ChatSession.getInstance().popupTicks = 0;
                    } else {
                        ToastUtils.showShort(R.string.user_set_not_disturb_message);

                    }
                }

            }
        });
    }

    /**
     * popupAnimationOn is set to false before the dismiss and back to true on the UI thread after it.
     */
    public void resetCallState() {
        // Both flags are cleared at once on the calling thread. The window dismissal is posted to
        // the UI thread, and popupAnimationOn is switched back on only after that dismissal.
        ChatSession.getInstance().messagePopupShowing = false;
        ChatSession.getInstance().popupAnimationOn = false;

        // The pending message and sender are cleared together, and only when both are set.
        if (ChatSession.getInstance().popupMessage != null && ChatSession.getInstance().popupSenderId != null) {
            ChatSession.getInstance().popupMessage = null;
            ChatSession.getInstance().popupSenderId = null;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatWindow.dismiss(BaseActivity.this, "message");
                ChatSession.getInstance().popupAnimationOn = true;

            }
        });
    }

    /**
     * The registered callback replaces any earlier one and receives later permission results.
     */
    public void setPermissionCallback(PermissionUtils.PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and its result are examined. A result with empty arrays, or no
        // callback, is ignored.
        if (permissionCallback != null && grantResults.length >= 1 && permissions.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                permissionCallback.onGranted();
            } else {
                // 权限被拒绝
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // 被点拒绝 并且被点了“不再提示”
                    permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } else {
                    // The user denied the permission but can still be asked again.
                    permissionCallback.onDeniedCanAskAgain();
                }

            }
        }
    }


    /**
     * Shows the incoming-call dialog when isCallOn is true, and otherwise only dismisses the
     * "called" window.
     */
    public void showCallDialog(boolean isCallOn, boolean shouldReset) {
        // An active message popup is closed before the incoming-call dialog appears. popupAnimationOn is
        // turned off around the dismiss and restored afterwards, and the pending sender and
        // message are cleared.
        if (ChatSession.getInstance().messagePopupShowing) {
            ChatSession.getInstance().popupAnimationOn = false;
            FloatWindow.dismiss(this, "message");
            ChatSession.getInstance().popupAnimationOn = true;

            ChatSession.getInstance().messagePopupShowing = false;
            if (ChatSession.getInstance().popupMessage != null && ChatSession.getInstance().popupSenderId != null) {
                ChatSession.getInstance().popupMessage = null;
                ChatSession.getInstance().popupSenderId = null;
            }

        }

        // The call window is tied to the current activity through ShowPattern.CURRENT_ACTIVITY. It
        // is tagged "called", and every dismissal below uses that tag.
        if (isCallOn) {
            FloatWindow.with(this)
                    .setLayout(R.layout.dialog_called)
                    .setGravity(Gravity.TOP)
                    .setDragEnable(false)
                    .setTag("called")
                    .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                    .setAnimator(new FloatAnimator() {
                        @Override
                        public Animator enterAnim(View view, ViewGroup viewGroup, SidePattern sidePattern) {
                            // The call dialog slides only when callDialogAnimationOn is true. It animates from
                            // 0 to -500 px over 600 ms.
                            if (ChatSession.getInstance().callDialogAnimationOn) {

                                ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(callDialogLayout, "TranslationY", 0f, -500, -500f);
                                translationYAnimator.setDuration(600);

                                translationYAnimator.start();

                                return translationYAnimator;

                            }
                            return null;
                        }

                        @Override
                        public Animator exitAnim(View view, ViewGroup viewGroup, SidePattern sidePattern) {
                            return null;
                        }
                    })
                    .setMatchParent(true, false)
                    .registerCallbacks(new FloatCallbacks() {
                        @Override
                        public void onTouchEvent(View view, MotionEvent motionEvent) {

                        }

                        @Override
                        public void onShow(View view) {

                        }

                        @Override
                        public void onHide(View view) {
                        }

                        @Override
                        public void createdResult(boolean b, String s, View view) {
                            // Without call data in ChatSession, the window shows its layout with
                            // no bound views, listeners, ringtone or countdown.
                            if (ChatSession.getInstance().onCallListener != null) {
                                bindCallViews(view);

                                // The listener returns true for every event, so it consumes all
                                // touches that reach the dialog background.
                                callDialogLayout.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        switch (event.getAction()) {
                                            case MotionEvent.ACTION_DOWN:
                                                touchDownY = event.getY();
                                                Log.i("qqyyds1 ", "" + touchDownY);
                                                break;

                                            case MotionEvent.ACTION_UP:
                                                touchUpY = event.getY();
                                                // 向上滑动超过200像素代表挂断
                                                Log.i("qqyyds", "" + touchUpY);
                                                // Rejection needs an upward move of more than 200
                                                // px. For example, a touch down at y=400 and release
                                                // at y=150 gives -250 and rejects the call; a
                                                // release at y=300 gives -100 and answers it.
                                                if((touchUpY - touchDownY < 0 &&  Math.abs(touchUpY - touchDownY) > 200)){
                                                    callType = "Rejected call";
                                                    hangUp("自己挂断");
                                                    FloatWindow.dismiss(BaseActivity.this, "called");
                                                }else{
                                                    // Any other release, including a plain tap, answers
                                                    // the call. This path starts the video activity
                                                    // directly, without the permission request or coin
                                                    // check that the pick-up button goes through.
                                                    ChatSession.getInstance().callDialogAnimationOn = false;
                                                    FloatWindow.dismiss(BaseActivity.this, "called");
                                                    ChatSession.getInstance().callInProgress = false;
                                                    if (VibratorUtil.getInstance().getVibrator() != null)
                                                        VibratorUtil.getInstance().getVibrator().cancel();
                                                    startAgoraActivity(false);
                                                }
                                                break;
                                        }
                                        return true;
                                    }
                                });

                                // 设置监听器
                                hangupButton.setOnClickListener(v -> {
                                    // Unlike the swipe path, the window is not dismissed here.
                                    // With callState 5, it closes when the hang-up request
                                    // finishes, in onHangUpSuccess or onHangUpError.
                                    callType = "Rejected call";
                                    hangUp("自己挂断");
                                });

                                pickUpButton.setOnClickListener(v -> {
                                    // When permissionsHandled is set, the call starts without asking for the
                                    // camera permission. The "refuse" event is still recorded.
                                    if (ChatSession.getInstance().permissionsHandled) {
                                        startCallFlow();
                                        if (records == null) {
                                            records = new ArrayList<>();
                                        }
                                        // The report event is added after startCallFlow has been
                                        // called. It therefore reaches the list even when
                                        // startCallFlow ends in the coin store instead of a call.
                                        records.add(EventReporter.createReportData(channelName, "permission_result", "refuse", "GoSetting已展示", System.currentTimeMillis()));


                                    } else {
                                        // Both the granted case and the can-ask-again denial go on
                                        // to startCallFlow. Each records its own permission_result
                                        // event.
                                        PermissionUtils.requestCameraPermissions(BaseActivity.this, new PermissionUtils.ActivityPermissionCallback(BaseActivity.this) {
                                            @Override
                                            public void onGranted() {
                                                startCallFlow();
                                                if (records == null) {
                                                    records = new ArrayList<>();
                                                }
                                                records.add(EventReporter.createReportData(channelName, "permission_result", "press", "授予", System.currentTimeMillis()));


                                            }

                                            @Override
                                            public void onDeniedCanAskAgain() {
                                                startCallFlow();
                                                if (records == null) {
                                                    records = new ArrayList<>();
                                                }
                                                records.add(EventReporter.createReportData(channelName, "permission_result", "refuse", "拒绝", System.currentTimeMillis()));
                                            }
                                        });
                                    }

                                });

                                // callObject was just set by bindCallViews from the same non-null
                                // listener, so the ringtone, countdown and labels are always set
                                // up here.
                                if (callObject != null) {
                                    initData();
                                }

                                // This uses the same status-bar rule as the message banner,
                                // applied to the call dialog layout.
                                if ((ActivityTracker.getCurrentActivity() instanceof MainActivity || ActivityTracker.getCurrentActivity() instanceof SubscribeActivity)) {
                                    ActivityHelper.setStatusBarColor(ActivityTracker.getCurrentActivity(), Color.parseColor("#1E1D2D"));
                                } else if (ActivityTracker.getCurrentActivity() instanceof ConversationActivity) {
                                    // 设置Activity顶部状态栏颜色为#292838
                                    ActivityHelper.setStatusBarColor(ActivityTracker.getCurrentActivity(), Color.parseColor("#292838"));
                                } else {
                                    if (ActivityTracker.getCurrentActivity() != null) {
                                        ActivityHelper.setTranslucentForView(ActivityTracker.getCurrentActivity(), 0, callDialogLayout);
                                    } else if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() != null) {
                                        ActivityHelper.setTranslucentForView(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), 0, callDialogLayout);
                                    } else {
                                        ActivityHelper.setTranslucentForView(BaseActivity.this, 0, callDialogLayout);
                                    }
                                }
                            }


                        }

                        @Override
                        public void onDragEnd(View view) {
                        }

                        @Override
                        public void onDrag(View view, MotionEvent motionEvent) {
                        }

                        @Override
                        public void dismiss() {
                            // Resets callDialogAnimationOn so the next call dialog plays its slide animation.
                            // It also stops the looping ringtone and the 30 s countdown, however
                            // the dialog was closed.
                            ChatSession.getInstance().callDialogAnimationOn = true;

                            // 停止铃声
                            if (ringtonePlayer != null) {
                                ringtonePlayer.stop();
                                ringtonePlayer.release();
                                ringtonePlayer = null;
                            }
                            // 取消订阅
                            if (subscription != null) {
                                // The countdown is cancelled, but the field keeps the finished
                                // subscription until startTimeoutTimer replaces it.
                                subscription.unsubscribe();
                            }

                        }
                    })
                    .show();


        } else {
            // With isCallOn false, only the call window is closed; the message banner was already
            // handled above.
            FloatWindow.dismiss(this, "called");


        }
    }

    public final void bindCallViews(View view) {
        // Must run before initData and before any click handler, since they read callObject,
        // channelName, unitPrice and peerUserId. Setting callState to 5 makes a later hangUp send
        // a hang-up request.
        callObject = ChatSession.getInstance().onCallListener;
        callState = 5;
        channelName = callObject.channelName;
        unitPrice = callObject.unitPrice;
        peerUserId = callObject.fromUserId;
        // A new list discards events left over from an earlier call.
        records = new ArrayList<>();
        pickUpView = view.findViewById(R.id.pick_up_bg);
        // Sets up and starts the pulsing background behind the pick-up button.
        pickUpView.setColor(Color.parseColor("#00DEDA"));
        pickUpView.setDuration(2000);
        pickUpView.setStyle(Paint.Style.FILL_AND_STROKE);
        pickUpView.setSpeed(400);
        pickUpView.setInterpolator(new LinearInterpolator());
        pickUpView.start();

        pickUpButton = view.findViewById(R.id.pick_up_btn);
        callGenderView = view.findViewById(R.id.call_gender);
        hangupButton = view.findViewById(R.id.hangup_btn);
        callNameView = view.findViewById(R.id.call_name);
        callDialogLayout = view.findViewById(R.id.call_dialog_rl);
        coinsInfoView = view.findViewById(R.id.coins_info);
        callCountryView = view.findViewById(R.id.call_country);
        callAgeView = view.findViewById(R.id.call_age);
        callAvatarView = view.findViewById(R.id.call_img);
        callInfoLayout = view.findViewById(R.id.call_info);
    }

    /**
     * Launches the video call screen with the incoming call's data. isFromCalledDialog is true
     * after the pick-up flow and false after a tap on the dialog background.
     */
    public final void startAgoraActivity(boolean isFromCalledDialog) {
        Intent intent = new Intent(getContext(), AgoraVideoActivity.class);
        // The call_state extra matches the value that bindCallViews stores in callState.
        intent.putExtra("call_state", 5);
        intent.putExtra("channel_name", callObject.channelName);
        intent.putExtra("isFree", callObject.isFree);
        intent.putExtra("rtc_token", callObject.rtcToken);
        intent.putExtra("to_user_id", callObject.fromUserId);
        intent.putExtra("user_avatar", callObject.avatarThumbUrl);
        intent.putExtra("age", callObject.age);
        intent.putExtra("country", callObject.country);
        intent.putExtra("unit_price", callObject.unitPrice);
        intent.putExtra("name", callObject.nickname);
        intent.putExtra("from_page", 9);
        intent.putExtra("mCallingIdentity", true);
        intent.putExtra("isFromCalledDialog", isFromCalledDialog);
        // The activity is started from this activity; getContext returns this.
        getContext().startActivity(intent);
    }

    /**
     * Fills the call dialog and starts the 30-second timeout and the looping ringtone.
     * showCallDialog calls it only after bindCallViews.
     */
    private void initData() {

        // 开始30秒倒计时
        startTimeoutTimer(30);
        // 从右到左的语言布局时名字靠右显示
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            callNameView.setGravity(Gravity.RIGHT);
        }

        // 初始化铃声
        ringtonePlayer = MediaPlayer.create(getContext(), R.raw.ringring);
        if (ringtonePlayer != null) {
            ringtonePlayer.setLooping(true); // 设置循环播放
        }

        if (ringtonePlayer != null && !ringtonePlayer.isPlaying()) {
            ringtonePlayer.start();
        }


        // Names longer than 9 characters are cut to their first 9 characters plus "...". For
        // example, a 12-character name keeps characters 0 to 8 and shows 12 characters in total.
        if (callObject.nickname.length() > 9) {
            StringBuilder subNickname = new StringBuilder();

            for (int i = 0; i < 9; i++) {
                subNickname.append(callObject.nickname.charAt(i));
            }

            subNickname.append("...");

            callNameView.setText(subNickname);
        } else {
            callNameView.setText(callObject.nickname);
        }


        // The avatar loads with the application context, so the request is not tied to this
        // activity's lifecycle.
        Glide.with(MyApplication.getInstance())
                .load(callObject.avatarThumbUrl)
                .into(callAvatarView);


        // Gender 1 and 2 pick an icon and a background colour. Any other value leaves the layout's
        // defaults.
        if (callObject.gender == 1) {
            callGenderView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.gender_1));
            callInfoLayout.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#33BBFF")).setRadius(DensityUtils.dp2px(4.0F)).build());
        } else if (callObject.gender == 2) {
            callGenderView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.gender_2));
            callInfoLayout.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#EF347A")).setRadius(DensityUtils.dp2px(4.0F)).build());
        }

        // Concatenating with "" turns the numeric age into text. Passing a bare int to setText
        // would be read as a resource id.
        callAgeView.setText("" + callObject.age);

        callCountryView.setText(" " + callObject.country + " ");

        Log.i("isfree", "" + callObject.isFree);

        // A paid call shows the price per minute; for example, unitPrice 60 shows "60/min".
        if (!callObject.isFree) {
            StringBuilder infoStringBuilder = new StringBuilder();
            infoStringBuilder.append(callObject.unitPrice).append("/").append("min");

            coinsInfoView.setText(infoStringBuilder);
        } else {
            coinsInfoView.setText(getContext().getResources().getString(R.string.free_call));
        }

    }

    // 启动从呼入通话数据开始的流程
    public final void startCallFlow() {
        // When not a review package, the user profile is refreshed on an IO thread before the balance check.
        // In a review package, the cached profile is trusted and the call starts at once.
        if (!ChatSession.getInstance().reviewPkg) {
            // 创建一个在后台线程执行并返回UserInfo的Observable
            Observable<UserInfo2> userInfoObservable = Observable.fromCallable(
                    this::fetchCurrentUser
            );

            // 在IO线程执行，在主线程处理结果
            userInfoObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onUserInfoLoaded, throwable -> onUserInfoLoaded(null));
        } else {
            // Review-package path: it clears the in-call flag, stops vibration and dismisses the
            // dialog, which stops the ringtone and countdown, then starts the call with no balance
            // check.
            ChatSession.getInstance().callInProgress = false;
            if (VibratorUtil.getInstance().getVibrator() != null)
                VibratorUtil.getInstance().getVibrator().cancel();



            FloatWindow.dismiss(this, "called");

            // callDialogAnimationOn is cleared before startAgoraActivity, so the next call dialog's enter
            // animation depends on the dismiss callback setting it back to true.
            ChatSession.getInstance().callDialogAnimationOn = false;
            startAgoraActivity(true);
        }
    }

    // 获取当前用户信息的后台方法
    private UserInfo2 fetchCurrentUser() throws Exception {
        // Requires ChatSession.userProfile to be set, because its user id keys the fetch.
        String userId = ChatSession.getInstance().userProfile.getUserId();
        return PriceFormatter.fetchUserInfo(getContext(), userId);
    }

    /**
     * A null profile leaves the cached one in place. This method is already on the main thread
     * through observeOn, so runOnUiThread runs the check at once.
     */
    private void onUserInfoLoaded(UserInfo2 userInfo) {
        // 如果成功获取到用户信息，可以做一些处理
        if (userInfo != null) {
            ChatSession.getInstance().userProfile = userInfo;
        }
        // 主线程中处理结果
        runOnUiThread(this::startCallIfCoinsEnough);
    }

    // 检查余额并决定是否发起通话
    private void startCallIfCoinsEnough() {
        // The call is blocked only when it is paid, the price is above 0, a balance is known and
        // that balance is below the price. For example, price 60 with 45 coins opens the coin
        // store. A null balance lets the call start.
        if (!callObject.isFree && unitPrice > 0 &&
                ChatSession.getInstance().userProfile != null &&
                ChatSession.getInstance().userProfile.getAvailableCoins() != null &&
                ChatSession.getInstance().userProfile.getAvailableCoins() < unitPrice) {
            Log.i("isfree", "" + callObject.isFree);

            // 金币不足
            ToastUtils2.showToast(getContext().getResources().getString(R.string.coins_not_enough));

            // The coin store opens only while this activity is alive. In this branch the call
            // dialog stays open, still ringing and counting down.
            if (!ActivityTracker.isDestroyed(this)) {
                CoinStoreDialog coinStoreDialog = new CoinStoreDialog(this, peerUserId);
                coinStoreDialog.show();
            }
        } else {
            // Success path: clear the in-call flag, stop vibration, dismiss the dialog (its
            // callback stops the ringtone and countdown), clear the animation flag, then launch
            // the call.
            ChatSession.getInstance().callInProgress = false;
            if (VibratorUtil.getInstance().getVibrator() != null)
                VibratorUtil.getInstance().getVibrator().cancel();



            FloatWindow.dismiss(this, "called");

            ChatSession.getInstance().callDialogAnimationOn = false;

            // 启动通话
            startAgoraActivity(true);
        }
    }

    /**
     * Ends a call on the server, saves a local call record and uploads the gathered events, as
     * three independent background tasks. They run in no fixed order relative to each other.
     */
    public final void terminateCall(String channelName, int handUpReason, String peerId) {
        Log.d("zfr", "hangup  channelName: " + channelName + ", handUpReason: " + handUpReason + ", oppositeUserId: " + peerId);

        // With callState 3, none of the three tasks start.
        if (callState == 3) {
            return;
        }
        // Whether the hang-up request succeeds or fails, the result handler closes the call window
        // on the main thread.
        Observable.fromCallable(() -> hangUpCall(channelName, handUpReason, peerId))
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aBoolean -> onHangUpSuccess(aBoolean),
                        throwable -> onHangUpError(throwable)
                );

        // Save call record
        Observable.fromCallable(() -> saveCallRecord(channelName))
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aBoolean -> BaseActivity.logCallRecordSaved(aBoolean),
                        (Action1<Throwable>) throwable -> {
                        }
                );



        // Upload call records
        Observable.fromCallable(() -> uploadCallRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Action1<Boolean>) aBoolean -> {
                            // Events are cleared only after a successful upload. A false result or
                            // an error keeps them for the next upload.
                            if (aBoolean) {
                                records.clear();
                            }
                        },
                        (Action1<Throwable>) throwable -> {
                        }
                );
    }

    /**
     * Runs on an IO thread. The record is saved only when the server returns call details; the
     * duration comes from those details and the end time from the local clock.
     */
    private Boolean saveCallRecord(String channelName) throws Exception {
        BroadcasterDetail callRecord = CallDetailApi.fetchCallDetail(getContext(), channelName);

        if (callRecord != null) {
            // Create and save a call record to the database

            CallRecord callRecordToSave = new CallRecord();
            // The nickname and avatar come from callObject and the user id from peerUserId, so
            // bindCallViews must have run for this call.
            callRecordToSave.setNickName(callObject.nickname);
            callRecordToSave.setEndTime(System.currentTimeMillis());
            callRecordToSave.setUserId(peerUserId);
            callRecordToSave.setAvatarUrl(callObject.avatarThumbUrl);
            callRecordToSave.setDuration(TimeUtils.formatDuration(callRecord.getDuration()));
            callRecordToSave.setCallType(callType);
            callRecordToSave.save();
            // The saved record is posted so EventBus subscribers can show the new entry.
            EventBus.getDefault().post(callRecordToSave);

            return true;
        } else {

            return false;
        }
    }

    // 回调方法，处理logCallRecordSaved结果
    public static void logCallRecordSaved(Boolean aBoolean) {
        // Logs the same line whether the record was saved or not.
        Log.e("calltype", "通话时间存储成功");
    }

    // 上傳記錄的方法
    private Boolean uploadCallRecords()  throws Exception{

        // The whole event list is sent in one upload.
        return LogUploader.uploadLogs(EventReporter.buildReportList(records));
    }



    private Boolean hangUpCall(String channelName, int handUpReason, String oppositeUserId) throws Exception {

        // Sends the hang-up request. The Boolean result is passed to onHangUpSuccess only for
        // logging.
        return HandUpApi.handUp(getContext(), channelName, handUpReason, oppositeUserId);
    }

    private void onHangUpSuccess(Boolean aBoolean) {
        // The call window is dismissed whatever Boolean the server returned.
        Log.d("zfr", "hangup success, finish, aBoolean: " + aBoolean);
        FloatWindow.dismiss(this, "called");


    }

    /**
     * A failed request also closes the call window, so the dialog does not stay open after a
     * rejection.
     */
    private void onHangUpError(Throwable throwable) {
        Log.d("zfr", "hangup success, finish, throwable: " + throwable);
        FloatWindow.dismiss(this, "called");
    }

    /**
     * Rejects the incoming call with the same label and reason as the hang-up button.
     */
    public void rejectCall() {
        this.callType = "Rejected call";

        hangUp("自己挂断");

    }

    /**
     * Ends the incoming call. The in-call flag and vibration are cleared, and two report events
     * are appended, before callState is checked. Both events are therefore recorded even when no
     * request follows.
     */
    public final void hangUp(String reason) {
        ChatSession.getInstance().callInProgress = false;
        if (VibratorUtil.getInstance().getVibrator() != null)
            VibratorUtil.getInstance().getVibrator().cancel();



        // 上报挂断事件
        if (records == null) {
            records = new ArrayList<>();
        }
        records.add(EventReporter.createReportData(channelName, "hangup", "chatting", reason, System.currentTimeMillis()));

        // 上报退出通话弹窗事件
        if (records == null) {
            records = new ArrayList<>();
        }
        records.add(EventReporter.createReportData(channelName, "exit", "calling", "退出通话弹窗", System.currentTimeMillis()));

        // With callState 3 the user only sees a toast and nothing is sent.
        if (callState == 3) {
            ToastUtils2.showToast(getContext().getResources().getString(R.string.hanging_up));
            return;
        }

        // For states 1 and 5 the server is told with reason code 1. Any other state only dismisses
        // the default float window.
        if (callState == 1 || callState == 5) {
            terminateCall(channelName, 1, peerUserId);
        } else {
            FloatWindow.dismissDefault(this);
        }
    }

    /**
     * Returns this activity. Dialogs, resources and startActivity calls in this class all go
     * through it.
     */
    public Context getContext() {
        return this;
    }

    public void onBackPressed() {

        super.onBackPressed();

    }

    // 通话超时定时器
    public final void startTimeoutTimer(long timeoutInSeconds) {
        // Restarting cancels any countdown already running, so only one timer fires.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        callConnected = false;

        // interval emits 0 one second after subscribing, then 1, 2 and so on each second. A value
        // n arrives about n+1 seconds after the start.
        subscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        Log.d("zfr", "time: " + time);
                        // With a timeout of 30, the value 30 arrives after about 31 seconds and
                        // marks the call as missed. An earlier switch of callConnected to true
                        // prevents this.
                        if (!callConnected && time >= timeoutInSeconds) {
                            // 倒计时结束
                            callType = "Missed call";
                            if (records == null) {
                                records = new ArrayList<>();
                            }
                            records.add(EventReporter.createReportData(channelName, "hangup", "calling", "time_out", System.currentTimeMillis()));
                            // 结束通话逻辑

                            ToastUtils2.showToast(getContext().getResources().getString(R.string.target_busy_10));

                            hangUp("倒计时挂断通话");

                            // Setting callConnected after the timeout keeps later ticks from
                            // hanging up again. The interval keeps running until the dialog's
                            // dismiss callback unsubscribes it.
                            callConnected = true;

                        }

                    }
                });
    }


    @Override
    public void onActivityResult (int requestCode,
    int resultCode,
    Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // For this request code, the toast depends on two checks. With overlay permission and call
        // data, it reports success; with permission but no call data, it reports abnormal call
        // data; without the permission, it reports that the permission is not enabled.
        if (requestCode == 10010001) {
            int toastResId = PermissionUtils.hasOverlayPermission(this)
                    ? (ChatSession.getInstance().onCallListener != null
                    ? R.string.floating_window_permission_enabled_successfully
                    : R.string.abnormal_call_data)
                    : R.string.floating_window_permission_is_not_enabled;
            ToastUtils2.showToast(getResources().getString(toastResId));
        }
    }

    public void onHangUpReceived(SocketIoUtils.OnHangUpObject onHangUpObject) {
        // Only a hang-up addressed to the current user is handled, so ChatSession.userProfile must
        // be set.
        if (onHangUpObject.toUserId.equals(ChatSession.getInstance().userProfile.getUserId())) {
            // A label set earlier, such as "Rejected call", is kept; otherwise the call counts as
            // missed.
            if (callType == null) {
                callType = "Missed call";
            }

            records.add(EventReporter.createReportData(channelName, "hangup", "chatting", "后台挂断长链", System.currentTimeMillis()));
            // The channel, reason and user id come from the socket event, not from the fields set
            // by bindCallViews.
            terminateCall(onHangUpObject.channelName, onHangUpObject.reason, onHangUpObject.toUserId);
        }

    }


    /**
     * Nothing is shown while a conversation screen is in front. splitPayload serves as the user id
     * for the lookup and as the sender id of the banner.
     */
    public void fetchUserAndShowMessage(String splitPayload,Message message,boolean clearStateOnDismiss){
        if (!(ActivityTracker.getCurrentActivity() instanceof ConversationActivity)) {

            Observable.fromCallable(() -> fetchUserInfo(splitPayload))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userInfo -> showMessageDialog(message, clearStateOnDismiss, splitPayload, userInfo));
        }


    }



    public static UserInfo2 fetchUserInfo(String userId) throws Exception {
        // The one caller here runs this on Schedulers.io() through fromCallable.
        return PriceFormatter.fetchUserInfoQuiet(userId);
    }

}
