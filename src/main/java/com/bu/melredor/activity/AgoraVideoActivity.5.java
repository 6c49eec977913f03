package com.bu.melredor.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ao.aoboo.R;
import com.bu.melredor.api.AgoraUidApi;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.ChannelApi2;
import com.bu.melredor.api.PageStringApi;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.Az;
import com.melredor.bean.BaseBean;
import com.melredor.bean.Bu;
import com.melredor.bean.Cl;
import com.bu.melredor.view.DragViewGroup;
import com.bu.melredor.view.TransableCircleImageView;
import com.bu.melredor.view.TransableImageView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.CameraCapturerConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import autodisposal.ScopeBinder;
import app.dialog.OpenCameraDialog;
import app.dialog.ReportDialogUtils;
import disposables.DisposableHandle;
import functions.Callback2;
import functions.Func;
import ioscheduler.IoScheduler;
import mainscheduler.UiSchedulers;
import observer.BaseObserver;
import reactive.Observables;
import reactive.TaskSubscription;
import schedulers.BackgroundSchedulers;
import app.session.ChatSession;
import app.util.ActivityTracker;
import util.MainThreadScheduler;
import app.util.PermissionUtils;
import app.util.SpUtils;
import util.ToastUtils;
import app.util.VibratorUtil;

public class AgoraVideoActivity extends BaseActivity {
    public String country;
    public String avatarUrl;
    public int callType2;
    public int unitPrice2;
    public String channelName3;
    public String rtcToken;
    public String toUserId;
    public ConstraintLayout waitingLayout;
    public TimerTask callTimeoutTask;
    public Cl callInfo;
    public ConstraintLayout contentConstraintLayout;
    public TextView matchCallCoin;
    public Integer callFreeSeconds;
    public LinearLayout bottomActionLayout;
    public Az callerBean;
    public ImageView giftButton;
    public TaskSubscription timerSubscription;
    public String callStatus;
    public ImageView iconView;
    public boolean cameraOn;
    public MediaPlayer ringtonePlayer2;
    public TransableCircleImageView callerAvatarView;
    public TransableCircleImageView remoteAvatar;
    public TextView remoteNameText;
    public TextView localNameText;
    public RelativeLayout connectingLayout;
    public TextView infoText;
    public String askMessage;
    public boolean callAccepted;
    public TextView connectingText;
    public boolean isConnected;
    public ImageView backButton;
    public Az anchorUser;
    public ScheduledExecutorService scheduler2;
    public Timer callTimer;
    public RelativeLayout callContainer;
    public ExoPlayer player;
    public StyledPlayerView playerView;
    public LinearLayout mediaLayout;
    public ConstraintLayout contentLayout;
    public TransableImageView backgroundImage2;
    public TextView hintText;
    public RtcEngine rtcEngine;
    public ViewGroup remoteContainer;
    public DragViewGroup dragContainer;
    public RelativeLayout overlayLayout;
    public LottieAnimationView lottieAnimView;
    public boolean cameraReady;
    public ImageView previewImage;
    public Integer gender;
    public TransableImageView answerButton2;
    public TransableCircleImageView meImage;
    public Boolean callFlag;
    public int callState2;
    public String lastError;
    public boolean isOnlineFlag;
    public boolean hasCallStarted;
    public boolean isFinished;
    public long[] vibratePattern;
    public ArrayList<MediaItem> mediaItems;
    public int itemIndex;
    public Runnable runnable;

    /**
     * Mutable boolean wrapper so a lambda or inner class can change a flag that it captures.
     */
    public class BooleanHolder {
        public boolean value;

        public BooleanHolder(boolean value) {
            this.value = value;
        }
    }

    public final void startOutgoingCall() {

        // checkUserInfo() returning true aborts the call before any state or UI change.
        if (checkUserInfo()) return;
        // Entering state 1 starts the ringtone; timers from an earlier attempt are cancelled right
        // after so they cannot fire into this call.
        setCallState(1);
        cancelTimers();

        lottieAnimView.setVisibility(View.GONE);
        callerAvatarView.setVisibility(View.GONE);

        connectingLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        connectingText.setText(R.string.connecting);
        localNameText.setText(ChatSession.getInstance().userProfile.getNickname());

        // The love animation runs only while scheduler2 is still live; once state 2 shuts it down
        // the animation is not restarted.
        if (!scheduler2.isShutdown()) {
            startLoveAnimation();
        }

        // Glide must not be given a destroyed or finishing activity, so the remaining UI and call
        // setup stop here if the activity is no longer valid.
        if (ActivityTracker.isActivityInvalid(this)) {
            return;
        }

        // The remote side is callerBean when one was passed in, otherwise anchorUser; one of them
        // must be non-null or this throws.
        if (callerBean != null) {
            Glide.with(getContext())
                    .load(callerBean.getAvatarUrl())
                    .into(remoteAvatar);
        } else {
            Glide.with(getContext())
                    .load(anchorUser.getAvatarUrl())
                    .into(remoteAvatar);
        }

        Glide.with(getContext())
                .load(ChatSession.getInstance().userProfile.getAvatarUrl())
                .into(meImage);

        if (callerBean != null) {
            remoteNameText.setText(callerBean.getNickname());
        } else {
            remoteNameText.setText(anchorUser.getNickname());
        }

        isConnected = true;
        callStatus = "Outgoing call";

        if (callInfo != null) {
            callState2 = 1;
            channelName3 = callInfo.getChannelName();
            rtcToken = callInfo.getRtcToken();
        }
        if (callerBean != null) {
            avatarUrl = callerBean.getAvatarUrl();
            callType2 = callerBean.getAge();
            gender = callerBean.getGender();
            country = callerBean.getCountry();
            unitPrice2 = callerBean.getUnitPrice();
            // The VIP price replaces the normal unit price only when the profile and its VIP flag
            // are both non-null and the flag is true.
            if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip() != null) {
                if (ChatSession.getInstance().userProfile.getVip()) {
                    unitPrice2 = callerBean.getVipUnitPrice();
                }
            }
            askMessage = callerBean.getNickname();

            // isOnlineFlag guards bindUserInfo and setupFollowButton so repeated outgoing calls
            // bind them only once per activity.
            if (!isOnlineFlag) {
                isOnlineFlag = true;
                bindUserInfo();
                setupFollowButton();
            }
        }
        startCallTimer(20);

        // When the session is not ready, a camera permission request is made and both of its
        // callbacks end the call instead of starting it; startCall() runs only on the ready path.
        if (!ChatSession.getInstance().ready) {
            PermissionUtils.requestCameraPermissions(this, new PermissionUtils.ActivityPermissionCallback(this) {
                @Override
                public void onRequestStart() {
                    AgoraVideoActivity.endCall(AgoraVideoActivity.this);
                }
                @Override
                public void onGranted() {
                    AgoraVideoActivity.endCall(AgoraVideoActivity.this);
                }
            });
            return;
        }
        startCall();
    }

    /**
     * The uid and channel checks are network calls, so they run on the io thread and only the
     * result is handed back to the main thread to update call state.
     */
    public final void joinChannel(String channelName, String userId) {
        Log.e("vcall通话状态", "加入频道");
        Observables.of(channelName)
                .observeOn(BackgroundSchedulers.ioThread())
                .map(new Func<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        AgoraUidApi.checkAgoraUid(AgoraVideoActivity.this, userId);
                        return ChannelApi2.checkChannel(AgoraVideoActivity.this, s);
                    }
                })
                .observeOn(MainThreadScheduler.get())
                .subscribe(new Callback2<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        Log.e("vcall通话状态", "加入频道" + aBoolean);
                        setCallEstablished(AgoraVideoActivity.this, aBoolean);
                    }
                });
    }

    public final void showUserDialog(Bu data) {
        OpenCameraDialog dialog = OpenCameraDialog.create(this, data);
        dialog.show();

        AgoraVideoActivity act = AgoraVideoActivity.this;

        dialog.setOnConfirmListener(() -> act.onCoinsChecked(data));
    }

    /**
     * Cycles through server-provided waiting messages every 5 seconds; the timer is scheduled only
     * if the fetched list is non-empty, so an empty or failed fetch leaves the text unchanged.
     */
    public final void startMessageTimer() {
        callTimer = new Timer();
        callTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The remote-uid field is used as the index into the message list: it is
                        // shown, incremented, and reset to 1 once it equals the list size. For a
                        // list of 3, the indices run 1, 2, then back to 1, so index 0 appears only
                        // before the first wrap.
                        getWaitingText(AgoraVideoActivity.this).setText((CharSequence) getMessageHistory(AgoraVideoActivity.this).get(getRemoteUid(AgoraVideoActivity.this)));

                        incrementMessageCounter(AgoraVideoActivity.this);

                        if (getRemoteUid(AgoraVideoActivity.this) == getMessageHistory(AgoraVideoActivity.this).size()) {
                            setRemoteUid(AgoraVideoActivity.this, 1);
                        }
                    }
                });
            }
        };

        Observables.of(1)
                .subscribeOn(BackgroundSchedulers.workerThread())
                .map(new Func<Integer, List<String>>() {
                    @Override
                    public List<String> call(Integer integer) {
                        List<String> messageList = PageStringApi.fetchStringList();

                        // A null or empty fetch keeps the previously stored history rather than
                        // clearing it.
                        if (messageList != null && !messageList.isEmpty()) {
                            setMessageHistory(AgoraVideoActivity.this, messageList);
                        }

                        return getMessageHistory(AgoraVideoActivity.this);
                    }
                })
                .observeOn(MainThreadScheduler.get())
                .subscribeWithError(new Callback2<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        if (!getMessageHistory(AgoraVideoActivity.this).isEmpty()) {
                            getCallTimer(AgoraVideoActivity.this).schedule(getCallTimeoutTask(AgoraVideoActivity.this), 0, 5000);
                        }
                    }
                }, new Callback2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(getResources().getString(R.string.Server_error));
                    }
                });
    }

    /**
     * State 4 disables the answer controls while the callee's status is checked off the main
     * thread; the result is passed to onIncomingCall together with the original token.
     */
    public final void fetchRtcToken(final String callerId, final String channelName, final String rtcToken) {

        setCallState(4);

        AgoraVideoActivity act = AgoraVideoActivity.this;

        Observables.of(channelName)
                .subscribeOn(BackgroundSchedulers.ioThread())
                .map(channel -> act.checkUserStatus(channel))
                .observeOn(MainThreadScheduler.get())
                .subscribe(free -> act.onIncomingCall(callerId, channelName, rtcToken, free));
    }

    /**
     * When the camera is already on and ready, this only flips between front and rear; otherwise
     * the button is disabled until the status request completes, to prevent repeat requests.
     */
    public final void checkCameraStatus() {

        if (cameraOn && cameraReady) {
            switchCamera();
            return;
        }

        dragContainer.getCameraButton().setEnabled(false);
        ApiClient.getInstance()
                .createService(ApiService.class)
                .observeBu()
                .subscribeOn(IoScheduler.io())
                .observeOn(UiSchedulers.mainThread())
                .as(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(AgoraVideoActivity.this)))
                .subscribe(new BaseObserver<BaseBean<Bu>>() {
                    @Override public void onSubscribe(DisposableHandle d) {}
                    @Override public void onError(Throwable e) {}

                    @Override
                    public void onNext(BaseBean<Bu> response) {
                        // The answered flag is set from isOpenCamera before isOk is checked, so a
                        // failed response still updates it; getData() must be non-null here.
                        setAnswered(AgoraVideoActivity.this, response.getData().isOpenCamera());
                        if (response.isOk()) {
                            setRemoteJoined(AgoraVideoActivity.this, true);
                            if (response.getData().isOpenCamera()) {
                                resumeCall(AgoraVideoActivity.this);
                                setAnswered(AgoraVideoActivity.this, true);
                                return;
                            }
                            AgoraVideoActivity.onBillingReceived(AgoraVideoActivity.this, response.getData());
                            setAnswered(AgoraVideoActivity.this, false);
                        }
                    }

                    @Override public void onComplete() {
                        // The camera button is re-enabled only in onComplete; onError is empty, so
                        // a failed request leaves the button disabled.
                        getDragView(AgoraVideoActivity.this).getCameraButton().setEnabled(true);
                    }
                });
    }

    public final void setCallState(int state) {
        Log.d("vcall", "currentChannelName: " + channelName3 + ", state: " + state);
        callState2 = state;

        dragContainer.setVisibility(View.GONE);
        backgroundImage2.setVisibility(View.GONE);
        answerButton2.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);

        backgroundImage2.setEnabled(true);
        answerButton2.setEnabled(true);

        // Every call first hides the drag container, background image, answer button and waiting
        // layout and re-enables the two buttons, so each case only turns on what its state needs;
        // a state never inherits visibility left over from the previous one.
        switch (callState2) {
            case 0:
                dragContainer.setVisibility(View.GONE);
                backgroundImage2.setVisibility(View.GONE);
                answerButton2.setVisibility(View.GONE);
                if (!mediaItems.isEmpty()) {
                    initPlayerView();
                    contentLayout.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.VISIBLE);
                    waitingLayout.setVisibility(View.GONE);
                } else {
                    waitingLayout.setVisibility(View.VISIBLE);
                }
                resetCallUi();
                break;
            case 1:
                // The ringtone player is created once and loops; later entries into state 1 or 5
                // only restart it if it stopped, and states 2, 3, 4 and 6 release it and null the
                // field so the next ring creates a fresh one.
                if (ringtonePlayer2 == null) {
                    ringtonePlayer2 = MediaPlayer.create(getContext(), R.raw.ringring);
                    ringtonePlayer2.setLooping(true);
                    ringtonePlayer2.start();
                } else if (!ringtonePlayer2.isPlaying()) {
                    ringtonePlayer2.start();
                }
                if (!callAccepted) {
                    hasCallStarted = true;

                    dragContainer.setVisibility(View.GONE);
                    backgroundImage2.setVisibility(View.GONE);

                    if (mediaItems.isEmpty()) {
                        waitingLayout.setVisibility(View.VISIBLE);
                    }

                    if (ChatSession.getInstance().online != null) {
                        if (!ChatSession.getInstance().online) {
                            updatePriceText();
                        }
                    }
                    answerButton2.setVisibility(View.VISIBLE);
                    break;
                }
                // When the call is already accepted, state 1 still starts the ringtone above but
                // returns before touching the answer UI and before the 30-second timeout is armed.
                return;
            case 2:
                if (ringtonePlayer2 != null) {
                    ringtonePlayer2.stop();
                    ringtonePlayer2.release();
                    ringtonePlayer2 = null;
                }
                if (VibratorUtil.getInstance().getVibrator() != null) {
                    VibratorUtil.getInstance().getVibrator().cancel();
                }
                dragContainer.setVisibility(View.VISIBLE);
                bottomActionLayout.setVisibility(View.VISIBLE);
                giftButton.setVisibility(View.VISIBLE);

                backgroundImage2.setVisibility(View.GONE);
                answerButton2.setVisibility(View.GONE);
                waitingLayout.setVisibility(View.GONE);
                remoteContainer.setVisibility(View.VISIBLE);

                // The pending subscription is dropped once the call connects so it cannot fire
                // against the connected state.
                if (timerSubscription != null) {
                    timerSubscription.unsubscribe();
                    timerSubscription = null;
                }
                if (callAccepted) {
                    boolean b = false;

                    if (ChatSession.getInstance().userProfile != null) {
                        if (ChatSession.getInstance().userProfile.getVip() != null) {
                            b = ChatSession.getInstance().userProfile.getVip();
                        }
                    }

                    contentConstraintLayout.setVisibility(View.VISIBLE);

                    if (callerBean != null) {
                        if (b) {
                            lastError = String.valueOf(callerBean.getVipUnitPrice());
                        } else {
                            lastError = String.valueOf(callerBean.getUnitPrice());
                        }
                    }

                    // lastError is read with isEmpty() here, so it must be non-null whenever state
                    // 2 is entered with callAccepted true; a caller price from callerBean takes
                    // priority over callInfo's unit price.
                    if (lastError.isEmpty()) {
                        // callInfo is dereferenced without a null check on this line, unlike the
                        // callFreeSeconds lookup below, so an empty price string with no callInfo
                        // throws.
                        if (callInfo.getUnitPrice() != null) {
                            lastError = String.valueOf(callInfo.getUnitPrice());
                        }
                    }
                    matchCallCoin.setText(lastError);

                    // Free seconds come first from a value already set on the activity, then from
                    // callInfo, then fall back to 20.
                    if (callFreeSeconds == null) {
                        if (callInfo != null) {
                            if (callInfo.getCallFreeSeconds() != null) {
                                callFreeSeconds = callInfo.getCallFreeSeconds();
                            }
                        }
                    }
                    // 取不到免费时长时默认 20 秒
                    if (callFreeSeconds == null) {
                        callFreeSeconds = 20;
                    }

                    startFreeRunTimer(callFreeSeconds);

                    if (overlayLayout != null) {
                        overlayLayout.setVisibility(View.GONE);
                    }
                    if (callContainer != null) {
                        callContainer.setVisibility(View.VISIBLE);
                    }
                    // Shutting down and nulling scheduler2 stops the connecting animation;
                    // startOutgoingCall checks isShutdown() on it, so after this point that check
                    // would throw on the null field.
                    if (scheduler2 != null) {
                        scheduler2.shutdown();
                        scheduler2 = null;
                        return;
                    }
                }
                return;
            case 3:
                if (ringtonePlayer2 != null) {
                    ringtonePlayer2.stop();
                    ringtonePlayer2.release();
                    ringtonePlayer2 = null;
                }
                if (VibratorUtil.getInstance().getVibrator() != null) {
                    VibratorUtil.getInstance().getVibrator().cancel();
                }

                dragContainer.setVisibility(View.GONE);
                backgroundImage2.setVisibility(View.GONE);
                waitingLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.INVISIBLE);
                resetCallUi();

                answerButton2.setVisibility(View.GONE);
                return;
            case 4:
            case 6:
                if (ringtonePlayer2 != null) {
                    ringtonePlayer2.stop();
                    ringtonePlayer2.release();
                    ringtonePlayer2 = null;
                }
                if (VibratorUtil.getInstance().getVibrator() != null) {
                    VibratorUtil.getInstance().getVibrator().cancel();
                }

                if (!callAccepted) {
                    dragContainer.setVisibility(View.GONE);
                    if (mediaItems.isEmpty()) {
                        waitingLayout.setVisibility(View.VISIBLE);
                    }
                    // In states 4 and 6 the answer controls stay visible but disabled, so the user
                    // sees the incoming call while the status check runs and cannot answer twice.
                    backgroundImage2.setVisibility(View.VISIBLE);
                    answerButton2.setVisibility(View.VISIBLE);
                    backgroundImage2.setEnabled(false);
                    answerButton2.setEnabled(false);
                }
                return;
            case 5:
                if (ringtonePlayer2 != null && !ringtonePlayer2.isPlaying()) {
                    ringtonePlayer2.start();
                }
                if (VibratorUtil.getInstance().getVibrator() != null) {
                    VibratorUtil.getInstance().getVibrator().cancel();
                    // Any running vibration is cancelled before restarting so two patterns never
                    // overlap; the repeat index 1 makes the pattern loop from its second element
                    // until cancelled.
                    VibratorUtil.getInstance().getVibrator().vibrate(vibratePattern, 1);
                }

                if (!callAccepted) {
                    dragContainer.setVisibility(View.GONE);
                    backgroundImage2.setVisibility(View.VISIBLE);
                    answerButton2.setVisibility(View.VISIBLE);

                    waitingLayout.setVisibility(View.VISIBLE);

                    resetCallUi();

                    if (ChatSession.getInstance().online != null) {
                        if (!ChatSession.getInstance().online) {
                            updatePriceText();
                        }
                    }
                    break;
                }
                return;
            default:
                return;
        }
        // Only cases 0, 1 (not yet accepted) and 5 (not yet accepted) reach this line through
        // "break"; every other path returns first, so only those states arm the 30-second timeout.
        startCallTimeout(30);
    }

    public final void showInfoDialog() {
        ReportDialogUtils.createReportDialog(this, toUserId).show();
    }

    public final void checkLoginStatus() {
        ApiClient.getInstance()
                .createService(ApiService.class)
                .observeVoidC(ApiClient.toJsonBody(new Object()))
                .subscribeOn(IoScheduler.io())
                .observeOn(UiSchedulers.mainThread())
                .as(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(AgoraVideoActivity.this)))
                .subscribe(new BaseObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean response) {
                        if (response.isOk()) {
                            // 成功
                            if (response.getData() instanceof Boolean) {
                                // A successful response resumes the call only when its data is the
                                // Boolean true; any other data type is ignored.
                                if ((boolean) response.getData()) {
                                    resumeCall(AgoraVideoActivity.this);
                                }
                            }
                        } else {
                            if (response.getCode() != null) {
                                // Code 10010003 clears the login flag and restarts at
                                // SplashActivity in a new task that replaces the current one; any
                                // other failure code is ignored.
                                if (response.getCode() == 10010003) {
                                    Intent intent = new Intent(AgoraVideoActivity.this, SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    SpUtils.putBoolean("has_login", false);
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(DisposableHandle d) {
                    }
                });
    }

    /**
     * isFinished acts as the current-facing toggle here: true switches to the rear camera, false
     * to the front, and each call flips it.
     */
    public final void switchCamera() {
        if (isFinished) {
            rtcEngine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR));
            isFinished = false;
        } else {
            rtcEngine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT));
            isFinished = true;
        }
    }

    public void resetCallUi() {

    }
}
