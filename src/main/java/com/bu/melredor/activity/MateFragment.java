/*
 * Drives the match screen: once its view exists it binds widgets, spins a background image, shows
 * coins and the match price from the shared ChatSession singleton, and starts a timer that swaps
 * in random user avatars. Taps start a match (asking for camera permission first when needed),
 * open subscription or coin store dialogs, and reload the profile when some of those dialogs
 * close. The fragment registers with EventBus in onCreate and unregisters in onDestroy, where it
 * also cancels the avatar timer. Bus events update the remaining free calls or open the coin store
 * after a failed match, and onResume refetches the profile and writes it back into the session.
 */
package com.bu.melredor.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.ao.aoboo.R;
import com.bu.melredor.api.UserInfoApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.dialog.SubscribeDialog;
import com.bu.melredor.util.SocketIoUtils;
import com.bu.melredor.view.CircleRelativeLayout;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

import app.util.ActivityTracker;

import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils2;
import app.util.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import app.dialog.MatchFailDialog;

import app.session.ChatSession;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the one click listener for every tappable view bound in onViewCreated, dispatching by
 * view id in onClick.
 */
public class MateFragment extends Fragment
        implements View.OnClickListener {

    public TextView coinsText;
    public CircleRelativeLayout matchUserImgLayout;    // 头像容器
    public TransableCircleImageView matchUserImg;      // 主匹配头像
    public LinearLayout matchButton;
    public ImageView vipEntrance;
    public TextView matchPrice;
    public LottieAnimationView matchAnimation;   // 匹配动画
    public TextView matchContent;
    public ImageView matchImgBg;          // 背景旋转图
    public TransableCircleImageView matchUserImg2;     // 第二个头像（动画用）
    public ImageView matchCoinsIcon;

    /**
     * Held as a field but rebuilt from scratch on every successful openMatchActivity call.
     */
    public Intent matchIntent;            // 匹配跳转 Intent
    public Timer avatarTimer;             // 头像定时任务
    public TimerTask avatarTask;          // 头像任务
    /**
     * Stays false until the first timer tick has filled both avatars, then selects the crossfade
     * path on every later tick.
     */
    public boolean avatarLoaded = false;  // 头像是否已加载
    /**
     * URL shown by the previous tick, reused as the outgoing image on matchUserImg2 when the next
     * avatar arrives.
     */
    public String avatarUrl;              // 头像地址

    /**
     * EventBus 事件消息体
     */
    @Keep
    public class EventMessage {
    }

    /**
     * 用会话中的用户信息刷新金币
     */
    public final void refreshCoins() {
        // Reads only the cached session profile with no network call, so it shows whatever
        // loadUserInfo last stored there.
        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getAvailableCoins() != null) {
            coinsText.setText(String.valueOf(ChatSession.getInstance().userProfile.getAvailableCoins()));
        }
    }

    /**
     * 旋转动画：背景图旋转
     */
    public final void startRotation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(matchImgBg, "rotation", 0f, 360f);
        // One full turn every 8000 ms, repeated forever; the animator is not stored, so nothing in
        // this class stops it.
        animator.setDuration(8000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    /**
     * 定时切换两个头像
     */
    public final void startAvatarTimer() {
        // A new Timer is created on every call; any earlier one is cancelled first, and onDestroy
        // cancels the one held in avatarTimer.
        if (avatarTimer != null) {
            avatarTimer.cancel();
        }
        avatarTimer = new Timer();
        avatarTask = new TimerTask() {
            @Override
            public void run() {
                // This fetch runs on the Timer's own thread, because Observable.just takes an
                // already computed value; subscribeOn does not move it, and only the view work
                // below is moved to the main thread.
                UserInfo2 userInfo2 = UserInfoApi.fetchRandomUser();
                if (userInfo2 != null) {
                    Observable.just(userInfo2.getAvatarUrl())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    if (avatarLoaded) {
                                        // Timer ticks arrive independently of the activity
                                        // lifecycle, so Glide is only called while the host
                                        // activity is still alive.
                                        if (!ActivityTracker.isDestroyed(getActivity())) {
                                            // Crossfade step: the previous URL goes onto
                                            // matchUserImg2 and the new one onto matchUserImg. For
                                            // example, with avatar A showing and B just fetched,
                                            // img2 shows A and then slides and fades out,
                                            // revealing B.
                                            Glide.with(getContext())
                                                    .load(avatarUrl)
                                                    .placeholder(R.drawable.place_holder)
                                                    .error(R.drawable.place_holder)
                                                    .into(matchUserImg2);

                                            Glide.with(getContext())
                                                    .load(s)
                                                    .placeholder(R.drawable.place_holder)
                                                    .error(R.drawable.place_holder)
                                                    .into(matchUserImg);

                                            //avatar2。消失动画
                                            TranslateAnimation translateAnimation = new TranslateAnimation(1f, -100f, 1f, 0f);
                                            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                                            AnimationSet animationSet = new AnimationSet(false);
                                            animationSet.addAnimation(translateAnimation);
                                            animationSet.addAnimation(alphaAnimation);
                                            // The 3000 ms slide and fade ends well before the next
                                            // 10000 ms tick; setFillAfter keeps img2 at zero alpha
                                            // until the next tick reloads it and starts a fresh
                                            // animation.
                                            animationSet.setDuration(3000);
                                            animationSet.setFillAfter(true);
                                            matchUserImg2.startAnimation(animationSet);
                                        }
                                    } else {
                                        if (!ActivityTracker.isDestroyed(getActivity())) {
                                            // First tick: the same URL goes into both images, so
                                            // nothing is animated until a second avatar arrives.
                                            Glide.with(getActivity())
                                                    .load(s)
                                                    .placeholder(R.drawable.place_holder)
                                                    .error(R.drawable.place_holder)
                                                    .into(matchUserImg);
                                            Glide.with(getActivity())
                                                    .load(s)
                                                    .placeholder(R.drawable.place_holder)
                                                    .error(R.drawable.place_holder)
                                                    .into(matchUserImg2);
                                        }
                                        if (!avatarLoaded)
                                            avatarLoaded = true;
                                    }

                                    // Saved on both paths so the next tick has an outgoing image
                                    // to show.
                                    avatarUrl = s;
                                }
                            });
                }
            }
        };
        // Zero initial delay fetches the first avatar at once, then every 10000 ms.
        avatarTimer.schedule(avatarTask, 0, 10000);
    }

    /**
     * 更新金币数量
     */
    public void updateCoinsText() {
        // Same as refreshCoins but also checks coinsText, so it is harmless if called before
        // onViewCreated has bound the views.
        if (coinsText != null && ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getAvailableCoins() != null) {
            coinsText.setText(String.valueOf(ChatSession.getInstance().userProfile.getAvailableCoins()));
        }
    }

    /**
     * 设置匹配按钮的价格
     */
    public void updateMatchPrice() {
        if (ChatSession.getInstance() != null && ChatSession.getInstance().callRecord != null) {
            // Free only when both hold; for example, freeCall true with 0 residue times falls to
            // the priced branch. When callRecord is null the label is left unchanged.
            if (ChatSession.getInstance().callRecord.getFreeCall() && ChatSession.getInstance().callRecord.getResidueFreeCallTimes() > 0) {
                matchPrice.setText(getResources().getString(R.string.free));
                matchPrice.setTextColor(Color.parseColor("#FFF12A"));
            } else {
                // The coin icon is made visible only on the priced branch; the free branch leaves
                // its visibility as it was.
                matchCoinsIcon.setVisibility(View.VISIBLE);
                if (ChatSession.getInstance() != null && ChatSession.getInstance().balanceInfo != null) {
                    matchPrice.setText(String.format("%d", ChatSession.getInstance().balanceInfo.getFemaleCoins()));
                    matchPrice.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // With no balance info the price is blanked rather than left at a stale value.
                    matchPrice.setText("");
                }
            }
        }
    }

    public void openMatchActivity() {
        // A match is refused while the session reports a call in progress, and a toast is shown instead.
        if (!ChatSession.getInstance().callInProgress) {
            matchIntent = new Intent(getContext(), AgoraVideoActivity.class);
            // Uses the same free-call rule as updateMatchPrice so the label and the flag passed to
            // the call screen agree; a missing callRecord counts as not free.
            matchIntent.putExtra("is_Free", ChatSession.getInstance().callRecord != null && ChatSession.getInstance().callRecord.getFreeCall() && ChatSession.getInstance().callRecord.getResidueFreeCallTimes() > 0);
            matchIntent.putExtra("MatchMode", true);
            matchIntent.putExtra("from_page", 11);
            startActivity(matchIntent);
        } else {
            ToastUtils2.showToast(getResources().getString(R.string.calling_not_match));
        }
    }

    /**
     * 点击开始匹配
     */
    public final void startMatch() {
        // When permissions were not handled yet, camera permission is requested first; the match screen
        // opens on grant and also on a denial that may still be asked again.
        if (!ChatSession.getInstance().permissionsHandled) {
            // Both casts require the host activity to be a BaseActivity, otherwise a
            // ClassCastException is thrown here.
            PermissionUtils.requestCameraPermissions((BaseActivity) getActivity(), new PermissionUtils.ActivityPermissionCallback((BaseActivity) getActivity()) {
                @Override
                public void onGranted() {
                    openMatchActivity();
                }

                @Override
                public void onDeniedCanAskAgain() {
                    openMatchActivity();
                }
            });
        } else {
            openMatchActivity();
        }
    }

    /**
     * 加载用户信息
     */
    public final void loadUserInfo() {
        // 获取最新的用户信息
        Observable.fromCallable(() -> fetchUserProfile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo2 -> showCoins(userInfo2));
    }

    private UserInfo2 fetchUserProfile() throws Exception {
        // Precondition: the session must already hold a profile, since its user id is read without
        // a null check.
        UserInfo2 userInfo2 = PriceFormatter.fetchUserInfo(getContext(), ChatSession.getInstance().userProfile.getUserId());
        return userInfo2;
    }

    private void showCoins(UserInfo2 userInfo2) {
        if (userInfo2 != null) {
            coinsText.setText(String.valueOf(userInfo2.getAvailableCoins()));
            // Replacing the session profile lets later reads in refreshCoins and in the VIP check
            // in onClick see the fresh copy.
            ChatSession.getInstance().userProfile = userInfo2;
        }
    }

    /**
     * 初始化匹配页面视图
     */
    public final void setupMatchViews() {
        matchUserImg.setBorderColor(Color.parseColor("#B553FF"));
        matchUserImg.setBorderWidth(DensityUtils.dp2px(2.0F));

        // The second avatar gets the same border width as the first but a fully transparent color,
        // so only the main avatar shows a visible ring.
        matchUserImg2.setBorderColor(Color.parseColor("#00000000"));
        matchUserImg2.setBorderWidth(DensityUtils.dp2px(2.0F));

        matchUserImg.setVisibility(View.VISIBLE);
        matchUserImg2.setVisibility(View.VISIBLE);

        // Calling this method again restarts the avatar cycle, since startAvatarTimer cancels any
        // running timer; avatarLoaded is not reset, so later ticks keep crossfading.
        startAvatarTimer();

        if (ChatSession.getInstance().userProfile != null) {
            if (ChatSession.getInstance().userProfile.getAvailableCoins() != null) {
                coinsText.setText(String.valueOf(ChatSession.getInstance().userProfile.getAvailableCoins()));
            }
        }

        updateMatchPrice();
    }

    public void onClick(View view) {
        int i = view.getId();
        // Interval is set to 1000 ms before each check, and a click that ClickGuard judges too
        // fast is dropped before any branch runs.
        ClickGuard.setInterval(1000L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (i) {
            case R.id.match_animation:
                startMatch();
                break;
            case R.id.vip_entrance:
                //检查VIP信息
                if (ChatSession.getInstance().userProfile == null || !ChatSession.getInstance().userProfile.getVip() || Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime()) <= System.currentTimeMillis()) {
                    Dialog subscribeDialog = new SubscribeDialog(getContext());
                    subscribeDialog.show();
                    subscribeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closing the dialog refetches the profile so coins and VIP state
                            // reflect any purchase made inside it.
                            loadUserInfo();
                        }
                    });
                } else {
                    Intent intent = new Intent(getContext(), SubscribeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.match_user_img:
                // Posts an empty marker event on the default bus; this class declares no handler
                // for it.
                EventBus.getDefault().post(new EventMessage());
                break;
            case R.id.match_button:
            case R.id.match_content:
                startMatch();
                break;
            case R.id.coins_number:
                // After a 500 ms delay the coin store opens, and dismissing it only re-reads the
                // cached session profile through refreshCoins.
                ThreadUtils.postDelayed(new Runnable() {
                    private void onDismissed(DialogInterface dialogInterface) {
                        refreshCoins();
                    }

                    @Override
                    public void run() {
                        // Needs a non-null session profile for its user id.
                        Dialog coinStoreDialog = new CoinStoreDialog(getContext(), ChatSession.getInstance().userProfile.getUserId());
                        coinStoreDialog.setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
                        coinStoreDialog.show();
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered once here and unregistered in onDestroy, so the two @Subscribe handlers are
        // live for the fragment's whole life, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View fragmentView = layoutInflater.inflate(R.layout.fragment_mate, viewGroup, false);
        return fragmentView;
    }

    public void onDestroy() {
        // Task and timer are both cancelled and nulled so no further tick touches views after
        // destruction.
        if (avatarTask != null) {
            avatarTask.cancel();
            avatarTask = null;
        }

        if (avatarTimer != null) {
            avatarTimer.cancel();
            avatarTimer = null;
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery lets the handler post and build dialogs without switching threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessage(MatchFailDialog.MatchFailTarget matchFailTarget) {
        ThreadUtils.postDelayed(new Runnable() {
            private void onDismissed(DialogInterface dialogInterface) {
                loadUserInfo();
            }

            @Override
            public void run() {
                // Unlike the coins click, dismissal here triggers a network reload through
                // loadUserInfo.
                Dialog coinStoreDialog = new CoinStoreDialog(getContext(), ChatSession.getInstance().userProfile.getUserId());
                coinStoreDialog.setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
                coinStoreDialog.show();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageEvent(SocketIoUtils.FlashChatFreeTimesObject freeTimesObject) {
        // A pushed count is ignored when no callRecord exists yet; otherwise it is stored and the
        // label redrawn, so a count of 0 switches a free label to the coin price.
        if (ChatSession.getInstance().callRecord != null) {
            ChatSession.getInstance().callRecord.setResidueFreeCallTimes(freeTimesObject.getFreeTimes());
            updateMatchPrice();
        }
    }

    public void onResume() {
        super.onResume();
        // Refetches on every resume, so coins spent or bought on other screens show up when
        // returning here.
        loadUserInfo();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // All views are bound before startRotation and setupMatchViews run, because both
        // dereference these fields.
        coinsText = view.findViewById(R.id.coins_number);
        matchUserImgLayout = view.findViewById(R.id.match_user_img_fl);
        matchUserImg = view.findViewById(R.id.match_user_img);
        matchButton = view.findViewById(R.id.match_button);
        vipEntrance = view.findViewById(R.id.vip_entrance);
        matchPrice = view.findViewById(R.id.match_price);
        matchAnimation = view.findViewById(R.id.match_animation);
        matchContent = view.findViewById(R.id.match_content);
        matchImgBg = view.findViewById(R.id.match_img_bg);
        matchUserImg2 = view.findViewById(R.id.match_user_img2);
        matchCoinsIcon = view.findViewById(R.id.match_coins_icon);

        vipEntrance.setOnClickListener(this);
        matchUserImg.setOnClickListener(this);
        matchAnimation.setOnClickListener(this);
        matchContent.setOnClickListener(this);
        matchButton.setOnClickListener(this);
        coinsText.setOnClickListener(this);
        matchUserImgLayout.setRadius(90);   // 圆形半径

        startRotation();
        setupMatchViews();
    }

}
