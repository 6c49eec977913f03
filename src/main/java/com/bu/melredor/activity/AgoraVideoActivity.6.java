package com.bu.melredor.activity;

import compat.ResourceColors;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.ao.aoboo.R;
import com.blankj.utilcode.util.o000000O_2;
import com.bu.melredor.adapter.ChatRecordAdapter;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.CallLog;
import com.melredor.bean.ChatRecordItem;
import com.melredor.bean.MediaItem2;
import com.bu.melredor.dialog.RechargeDialog;
import com.bu.melredor.util.SocketIoUtils;
import com.bu.melredor.view.TransableCircleImageView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.gson.JsonObject;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import app.util.ClickGuard;
import app.util.ActivityHelper;
import app.util.DensityUtils;
import app.util.MainScheduler;
import app.util.ThreadUtils;

import app.session.ChatSession;

import popup.DialogHelper;

import popupcallback.DialogListener;

import reactive.Subscription;
import reactive.Observables;

import reactivefunctions.Callback2;
import org.json.JSONException;
import org.json.JSONObject;

public class AgoraVideoActivity extends BaseActivity {
    public int unitPrice2;
    public Subscription callSubscription;
    public Subscription callRunSubscription;
    public LinearLayout bottomActionLayout;
    public RecyclerView chatRecyclerView;
    public ChatRecordAdapter chatAdapter;
    public boolean isFreeCall;
    public boolean isCallEstablished;
    public String channelName;
    public long callStartTime;
    public ImageView answerButton;
    public RelativeLayout controlsLayout;
    public EditText messageInput;
    public MediaPlayer mediaPlayer;
    public TextView giftCountText;
    public List<CallLog.DataBean> callLogList;
    public boolean isCallFinished;
    public ImageView cameraButton;
    public LinearLayout bottomPanel;
    public boolean hasShownRating;
    public ImageView cameraSwitchButton;
    public ImageView giftIcon;
    public TransableCircleImageView meImage;
    public TransableCircleImageView remoteAvatar;
    public StyledPlayerView playerView;
    public ConstraintLayout contentLayout;
    public TextView hintText;
    public RtcEngine rtcEngine;
    public FrameLayout remoteVideoContainer;
    public TextView charmText;
    public TransableCircleImageView callerAvatarView;
    public String toUserId;
    public boolean fromCalledDialog;
    public String callId;
    public long[] vibrationPattern;
    public boolean isMuted;
    public boolean isSpeakerOn;
    public boolean isCameraOff;
    public boolean isFrontCamera;
    public ArrayList<MediaItem2> chatMessages;
    public int commandIndex;

    /**
     * Sends the typed text to toUserId, adds it to the local list as item type 1 and scrolls to
     * it. Does nothing when the text is empty or only whitespace.
     */
    public final void sendChatMessage() {
        String trim = messageInput.getText().toString().trim();
        if (trim.isEmpty()) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        String str = this.toUserId;
        // The text is trimmed only to test whether it is empty. The text actually sent keeps its
        // leading and trailing spaces.
        String obj = messageInput.getText().toString();
        // The timestamp is read once and reused for the socket payload and the command, so both
        // copies of the message carry the same value.
        String valueOf = String.valueOf(o000000O_2.OooO00o());
        try {
            jSONObject.put("toUserId", str);
            jSONObject.put("content", obj);
            jSONObject.put("timestamp", valueOf);
        } catch (JSONException e) {
            Log.e("1v1视频聊天页面信息/", "JSONException " + e.getMessage());
        }
        SocketIoUtils.getInstance().emit("messageEvent", jSONObject);
        // The same message goes out twice: once over the socket and once as a RongIM command, and
        // both carry the same timestamp string. Whatever receives them must be able to cope with
        // getting both copies.
        sendChatCommand(obj, valueOf, str);
        List arrayList = new ArrayList<>();
        ChatRecordItem chatRecordItem = new ChatRecordItem();
        // This reads the input field again, so it must run before the field is cleared further
        // down. Otherwise the local chat item would be empty.
        chatRecordItem.setContent(messageInput.getText().toString());
        chatRecordItem.setAvatar(ChatSession.getInstance().userProfile.getAvatarUrl());
        chatRecordItem.setItemType(1);
        arrayList.add(chatRecordItem);
        chatAdapter.addData(arrayList);
        chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        chatAdapter.notifyDataSetChanged();
        // The field is cleared only after both payloads and the local item have been built from
        // its text.
        messageInput.getText().clear();
        animateMessageList(true, true);
    }

    /**
     * Sends the text as an "onChat" command in a private conversation. Send results are ignored
     * and any exception is swallowed, so a failure here never reaches the caller.
     */
    public void sendChatCommand(String content, String timestamp, String toUserId) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("fromUserId", ChatSession.getInstance().userProfile.getUserId());
            jsonObject.addProperty("content", content);
            jsonObject.addProperty("timestamp", timestamp);

            JsonObject rootJson = new JsonObject();
            rootJson.addProperty("code", "200");
            // The command id joins "rc", the current time in milliseconds and a counter that is
            // incremented first, so two commands sent in the same millisecond still get different
            // ids. For example, a time of 5000 with the counter at 2 gives "rc50003". There is no
            // separator between the parts.
            rootJson.addProperty("commandId", "rc" + System.currentTimeMillis() + ++commandIndex);
            rootJson.addProperty("command", "onChat");
            rootJson.add("data", jsonObject);
            Message message = Message.obtain(toUserId, Conversation.ConversationType.PRIVATE,
                    CommandMessage.obtain("messageEvent", rootJson.toString()));

            RongIMClient.getInstance().sendMessage(message, null, null,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * When bottomGap is true, the navigation bar height is taken off the margin. For example, 120
     * minus 48 gives 72. If the height can't be read, the margin is used unchanged.
     */
    public final void setBottomBarMargin(boolean bottomGap, int margin) {
        if (bottomGap) {
            try {
                margin = margin - DensityUtils.getNavigationBarHeight(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bottomActionLayout != null) {
            // Full width (-1), wrap-content height (-2), pinned to the bottom of the parent.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams1.bottomMargin = margin;
            bottomActionLayout.setLayoutParams(layoutParams1);
            bottomActionLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * A free call shows the free-call string in blue. A paid call shows the two price strings
     * around unitPrice2, in white. For example, with unitPrice2 at 30 the text is the first
     * string, then "30", then the second string.
     */
    public void updatePriceText() {
        String unitPrice = getResources().getString(R.string.charge_unit_price_1);
        String desc = getResources().getString(R.string.charge_unit_price_2);
        String fullText = unitPrice + unitPrice2 + desc;
        if (charmText != null) {
            charmText.setTextColor(ResourceColors.getColor(getResources(), isFreeCall ? R.color.color_blue2 : R.color.white, getTheme()));
            charmText.setText(isFreeCall ? getResources().getString(R.string.free_call) : buildColoredText(fullText, unitPrice, String.valueOf(unitPrice2)));
        }
        if (hintText != null) {
            hintText.setTextColor(ResourceColors.getColor(getResources(), !isFreeCall ? R.color.white : R.color.color_blue2, getTheme()));
            hintText.setText(isFreeCall ? getResources().getString(R.string.free_call) : buildColoredText(fullText, unitPrice, String.valueOf(unitPrice2)));
        }
    }

    /**
     * Swaps the preview player for the live remote video. The renderer view is created before the
     * player is removed, and the engine is bound only after the view is in the container. Any
     * exception here is swallowed.
     */
    public final void setupRemoteVideo(int uid) {
        try {
            SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
            if (playerView != null) {
                // When playerView is set, contentLayout and hintText are used without null checks.
                // A null there would end up in the catch block below and the remote view would not
                // be added.
                remoteVideoContainer.removeView(playerView);
                contentLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.INVISIBLE);
                releasePlayer();
            }
            // -1/-1 fills the container. RENDER_MODE_HIDDEN scales the video to fill it and crops
            // whatever overflows.
            remoteVideoContainer.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
            if (rtcEngine != null) {
                rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            }
        } catch (Exception e) {
        }
    }

    public void showCountdownDialog() {
        DialogHelper.create(this)
                .setTag("countdown")
                .setLayout(R.layout.dialog_countdown)
                .setCancelable(false)
                .setAnimation(true, false)
                .setGravity(Gravity.TOP)
                .setDismissListener(null)
                .setBindListener(new DialogListener() {
                    @Override
                    public void onTouch(View rootView, MotionEvent event) {

                    }

                    @Override
                    public void onCreate(View view) {

                    }

                    @Override
                    public void onDestroy(View view) {

                    }

                    @Override
                    public void onBind(final boolean isFullScreen, String dialogTag, final View rootView) {
                        if (rootView == null) {
                            return;
                        }
                        AgoraVideoActivity.setCountdownText(AgoraVideoActivity.this,
                                (TextView) rootView.findViewById(org.litepal.R.id.time));
                        AgoraVideoActivity.setCountdownLayout(AgoraVideoActivity.this,
                                (RelativeLayout) rootView.findViewById(R.id.dialog_cl));
                        AgoraVideoActivity activity = AgoraVideoActivity.this;
                        ActivityHelper.showRecords(activity, 0, AgoraVideoActivity.getCountdownLayout(activity));
                        AgoraVideoActivity.setRechargeButton(AgoraVideoActivity.this,
                                (TextView) rootView.findViewById(R.id.recharge));
                        AgoraVideoActivity.setCloseButton(AgoraVideoActivity.this,
                                (ImageView) rootView.findViewById(R.id.close));
                        // The countdown starts at 60 s. The task below runs with no initial delay,
                        // so the first tick at once takes it down to 59. That means 0 is reached
                        // after about 59 seconds.
                        AgoraVideoActivity.setRemainingSeconds(AgoraVideoActivity.this, 60);
                        AgoraVideoActivity.getCountdownText(AgoraVideoActivity.this)
                                .setText(AgoraVideoActivity.getRemainingSeconds(AgoraVideoActivity.this) + "s");
                        AgoraVideoActivity.setCountdownTimer(AgoraVideoActivity.this, new Timer());
                        AgoraVideoActivity.setCountdownTask(AgoraVideoActivity.this, new TimerTask() {
                            @Override
                            public void run() {
                                // The decrement runs on the timer thread. Only the text update is
                                // posted to the UI thread.
                                AgoraVideoActivity.decrementRemainingSeconds(AgoraVideoActivity.this);
                                AgoraVideoActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AgoraVideoActivity.getCountdownText(AgoraVideoActivity.this)
                                                .setText(AgoraVideoActivity.getRemainingSeconds(AgoraVideoActivity.this) + "s");
                                    }
                                });
                                // At 0 the dialog is dismissed, and its dismiss callback cancels
                                // this timer. The check is for exactly 0, so the count only stops
                                // because of that dismissal.
                                if (AgoraVideoActivity.getRemainingSeconds(AgoraVideoActivity.this) == 0) {
                                    AgoraVideoActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AgoraVideoActivity.getCountdownText(AgoraVideoActivity.this)
                                                    .setText(AgoraVideoActivity.getRemainingSeconds(AgoraVideoActivity.this) + "s");
                                            DialogHelper.dismiss(AgoraVideoActivity.this, "countdown");
                                        }
                                    });
                                }
                            }
                        });
                        AgoraVideoActivity.getCountdownTimer(AgoraVideoActivity.this)
                                .schedule(AgoraVideoActivity.getCountdownTask(AgoraVideoActivity.this), 0L, 1000L);
                        AgoraVideoActivity.getCloseButton(AgoraVideoActivity.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismiss(AgoraVideoActivity.this, "countdown");
                            }
                        });

                        AgoraVideoActivity.getRechargeButton(AgoraVideoActivity.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps less than 1000 ms apart are ignored. The recharge dialog
                                // then opens 500 ms later, and only if a user profile exists.
                                ClickGuard.setInterval(1000L);
                                if (ClickGuard.isBlocked()) {
                                    return;
                                }
                                ThreadUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ChatSession.getInstance().userProfile != null) {
                                            new RechargeDialog(AgoraVideoActivity.this.getContext(),
                                                    ChatSession.getInstance().userProfile.getUserId()).show();
                                        }
                                    }
                                }, 500L);
                            }
                        });
                    }

                    @Override
                    public void onHide(View rootView) {
                    }

                    @Override
                    public void onDrag(View rootView, MotionEvent event) {

                    }

                    // The timer and the task are both cancelled and cleared on dismiss. Showing
                    // the dialog again builds fresh ones, because a cancelled Timer can't be
                    // scheduled again.
                    @Override
                    public void dismiss() {
                        if (AgoraVideoActivity.getCountdownTimer(AgoraVideoActivity.this) != null) {
                            AgoraVideoActivity.getCountdownTimer(AgoraVideoActivity.this).cancel();
                            AgoraVideoActivity.setCountdownTimer(AgoraVideoActivity.this, null);
                        }
                        if (AgoraVideoActivity.getCountdownTask(AgoraVideoActivity.this) != null) {
                            AgoraVideoActivity.getCountdownTask(AgoraVideoActivity.this).cancel();
                            AgoraVideoActivity.setCountdownTask(AgoraVideoActivity.this, null);
                        }
                    }
                }).show();
    }

    public final void startFreeRunTimer(final long durationSeconds) {
        // Any earlier free-time ticker is stopped first, so two tickers never update the same
        // text.
        if (this.callSubscription != null) {
            this.callSubscription.unsubscribe();
        }
        this.callSubscription = Observables.interval(1L, TimeUnit.SECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new Callback2<Long>() {
                    @Override
                    public void call(Long l) {
                        Log.d("zfr", "call_free_run_time: " + l);
                        if (!AgoraVideoActivity.isFreeTimeOver(AgoraVideoActivity.this) && durationSeconds > l) {
                            if (AgoraVideoActivity.getFreeTimeText(AgoraVideoActivity.this) != null) {
                                // The text shows the seconds left. For example, durationSeconds 30
                                // at tick 5 shows "25s".
                                String str = durationSeconds - l + "s";
                                AgoraVideoActivity.getFreeTimeText(AgoraVideoActivity.this).setText(str);
                            }
                        } else {
                            // The flag makes the end-of-free-time branch run only once, even if
                            // more ticks arrive before the unsubscribe takes effect.
                            if (AgoraVideoActivity.isFreeTimeOver(AgoraVideoActivity.this)) {
                                return;
                            }
                            AgoraVideoActivity.setFreeTimeOver(AgoraVideoActivity.this, Boolean.TRUE);
                            AgoraVideoActivity.getFreeTimeLayout(AgoraVideoActivity.this).setVisibility(View.GONE);
                            // Not enough coins left for the paid part of the call
                            if (ChatSession.getInstance().userProfile != null
                                    && ChatSession.getInstance().userProfile.getAvailableCoins() != null
                                    && ChatSession.getInstance().userProfile.getAvailableCoins().intValue()
                                    < AgoraVideoActivity.getCallPrice(AgoraVideoActivity.this)) {
                                // The countdown dialog appears when the available coins are below
                                // the call price. If the coins are null or there is no profile, it
                                // is skipped.
                                AgoraVideoActivity.this.showCountdownDialog();
                            }
                            if (AgoraVideoActivity.getFreeRunSubscription(AgoraVideoActivity.this) != null) {
                                AgoraVideoActivity.getFreeRunSubscription(AgoraVideoActivity.this).unsubscribe();
                            }
                        }
                    }
                });
    }

    public final void startCallTimer(final long durationSeconds) {
        // Any earlier call ticker is stopped first, so the timeout can't fire twice from old
        // subscriptions.
        if (this.callRunSubscription != null) {
            this.callRunSubscription.unsubscribe();
        }
        this.callRunSubscription = Observables.interval(1L, TimeUnit.SECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new Callback2<Long>() {
                    private void notifyFailure() {
                        if (AgoraVideoActivity.getCallRecord(AgoraVideoActivity.this) != null) {
                            AgoraVideoActivity activity = AgoraVideoActivity.this;
                            AgoraVideoActivity.notifyCallFailure(activity, AgoraVideoActivity.getCallRecord(activity).getChannelName(), 1,
                                    AgoraVideoActivity.getCallRecord(AgoraVideoActivity.this).getToUserId());
                        } else {
                            // Without a call record there is nothing to report, so the screen
                            // simply closes.
                            AgoraVideoActivity.this.finish();
                        }
                    }

                    @Override
                    public void call(Long l) {
                        Log.d("zfr", "call_free_run_time: " + l);
                        // Once the call is accepted, the timeout subscription is stopped and no
                        // failure is reported.
                        if (AgoraVideoActivity.isCallAccepted(AgoraVideoActivity.this)) {
                            if (AgoraVideoActivity.getCallTimeoutSubscription(AgoraVideoActivity.this) != null) {
                                AgoraVideoActivity.getCallTimeoutSubscription(AgoraVideoActivity.this).unsubscribe();
                            }
                        } else if (durationSeconds <= l) {
                            // The failure is reported on the UI thread because it may finish the
                            // activity.
                            AgoraVideoActivity.this.runOnUiThread(() -> notifyFailure());
                            if (AgoraVideoActivity.getCallTimeoutSubscription(AgoraVideoActivity.this) != null) {
                                AgoraVideoActivity.getCallTimeoutSubscription(AgoraVideoActivity.this).unsubscribe();
                            }
                        }
                    }
                });
    }
}
