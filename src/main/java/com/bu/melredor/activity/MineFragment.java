/*
 * Shows the signed-in user's profile page: nickname, gender/age and country badges, level, coin
 * balance, VIP state and a set of navigation rows. Everything is read from and written back to the
 * shared ChatSession singleton's userProfile. loadUserInfo refetches the profile on an io thread,
 * stores it in the session and redraws through updateProfileInfo; it runs on resume, when the
 * fragment is un-hidden and on each CoinBalanceBean event. Tapping the avatar asks for storage
 * permission, disables the avatar, then runs pick, save, compress, upload, update-avatar and
 * refetch, and each branch is meant to re-enable the avatar when it ends. The coins row opens a
 * CoinStoreDialog after a delay, and dismissing it reloads the profile.
 */
package com.bu.melredor.activity;

import androidx.core.text.TextUtilsCompat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.ao.aoboo.R;
import com.bumptech.glide.Glide;

import app.session.ChatSession;
import app.util.ActivityTracker;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.ImageCompressor;

import app.util.PermissionUtils;
import app.util.PermissionUtils.ActivityPermissionCallback;
import app.util.SinglePickImageContract;
import app.util.ThreadUtils;
import app.util.ToastUtils2;
import app.util.UriFileSaver;

import com.bu.melredor.api.MultipartUploadApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.AvatarUpdateApi;
import com.melredor.bean.AvatarInfo;
import com.melredor.bean.CoinBalanceBean;
import com.melredor.bean.FileInfo;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.mvpview.MineInfoItemView;
import com.bu.melredor.view.TransableCircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the default EventBus from onCreate until onDestroy, so balance events reach
 * onEvent only during that span.
 */
public class MineFragment extends Fragment implements View.OnClickListener  {

    public ViewGroup avatarLayout;
    public TransableCircleImageView avatarView;
    public ImageView avatarVipCoin;
    public MineInfoItemView coinsItem;
    public MineInfoItemView customerServiceItem;

    public MineInfoItemView blockedListItem;
    public MineInfoItemView settingItem;
    public MineInfoItemView aboutItem;

    public MineInfoItemView levelItem;
    public MineInfoItemView subscribeItem;

    public TextView nameView;
    public ViewGroup nameLayout;
    public ImageView editIcon;

    public ConstraintLayout genderAgeLayout;
    public ImageView genderIcon;
    public TextView ageView;
    public TextView countryView;

    public TextView levelView;
    /**
     * Path of the compressed temp image written on the main thread by the picker callback and read
     * by the upload step on an io thread.
     */
    public String avatarPath;
    /**
     * Replaced by the session's product list whenever that list is non-null; only the first
     * entry's price is ever displayed.
     */
    public List<RechargeProduct> subscriptionPlans = new ArrayList<>();
    /**
     * True from showing the coin store dialog until it is dismissed; onClick checks it so a second
     * dialog is not queued.
     */
    public boolean dialogShowing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflates the layout; the view fields stay null until onViewCreated binds them.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All fields are bound before setupViews runs, because setupViews and the methods it calls
        // dereference them without null checks.
        avatarLayout = view.findViewById(R.id.avatar_layout);
        avatarView = view.findViewById(R.id.avatar);
        avatarVipCoin = view.findViewById(R.id.avatarVipCoin);
        coinsItem = view.findViewById(R.id.my_coins);
        customerServiceItem = view.findViewById(R.id.customer_service);
        blockedListItem = view.findViewById(R.id.blocked_list);
        aboutItem = view.findViewById(R.id.about);
        settingItem = view.findViewById(R.id.setting);
        levelItem = view.findViewById(R.id.my_level);
        subscribeItem = view.findViewById(R.id.subscribe_entrance);
        nameView = view.findViewById(R.id.name);
        nameLayout = view.findViewById(R.id.name_layout);
        editIcon = view.findViewById(R.id.edit);
        genderAgeLayout = view.findViewById(R.id.mineGenderAge);
        genderIcon = view.findViewById(R.id.mineGender);
        ageView = view.findViewById(R.id.mineAge);
        countryView = view.findViewById(R.id.mineCountry);
        levelView = view.findViewById(R.id.level);
        setupViews();
    }

    /**
     * vipTimes must be epoch milliseconds as a decimal string, or parseLong throws
     * NumberFormatException; the date uses the device's default locale and time zone, so "0" reads
     * 1970-01-01 only in a UTC zone.
     */
    public final void showVipExpiryDate(String vipTimes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        subscribeItem.getDesc().setText(format.format(Long.valueOf(Long.parseLong(vipTimes))));
        format.format(Long.valueOf(Long.parseLong(vipTimes)));
    }

    public final void loadUserInfo() {
        // The fetch runs on the io scheduler and showUserInfo runs on the main thread; a missing
        // session profile instead sends the user to SplashActivity.
        if (ChatSession.getInstance().userProfile != null) Observable.fromCallable(this::fetchUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showUserInfo, MineFragment::handleError);
        else {
            ToastUtils2.showToast(getString(R.string.user_information_invalid));
            Intent intent = new Intent(getContext(), SplashActivity.class);
            // NEW_TASK with CLEAR_TASK removes the existing activities, so Back cannot return to
            // this screen without a profile.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private UserInfo2 fetchUser() throws Exception {
        // A blocking network call, only run on the io scheduler; it reads the user id from the
        // session profile that loadUserInfo just checked.
        return PriceFormatter.fetchUserInfo(getContext(), ChatSession.getInstance().userProfile.getUserId());
    }

    /**
     * Error handler for the profile fetch; the body is empty, so the views keep the values they
     * had.
     */
    public static void handleError(Throwable throwable) {
    }

    /**
     * A null fetch result leaves every view and the session unchanged.
     */
    private void showUserInfo(UserInfo2 userInfo) {
        if (userInfo == null) {
            return;
        }
        // Cleared before appending so repeated loads replace the text; a level of 3 shows "LV.3".
        levelView.setText("");
        levelView.append("LV.");
        levelView.append(userInfo.getLevel() + "");
        coinsItem.getDesc().setText(String.valueOf(userInfo.getAvailableCoins()));
        // Glide rejects a destroyed activity, and on that path the session profile is not replaced
        // and the header is not redrawn.
        if (!ActivityTracker.isDestroyed(getActivity())) {
            Glide.with(getActivity()).load(String.valueOf(userInfo.getAvatarUrl())).into(avatarView);
            // The fresh object becomes the session profile, which updateProfileInfo and
            // updateVipStatus read next.
            ChatSession.getInstance().userProfile = userInfo;
            updateProfileInfo();
        }
    }

    /**
     * One-time wiring run from onViewCreated: every clickable view routes to onClick, and the rows
     * get their icons, labels and the cached values from the session.
     */
    public final void setupViews() {
        updateProfileInfo();
        // Appended to the layout's initial text; the first successful showUserInfo clears it and
        // writes its own form.
        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getLevel() != null) {
            levelView.append("LV");
            levelView.append(ChatSession.getInstance().userProfile.getLevel().toString());
        }
        avatarView.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        blockedListItem.setOnClickListener(this);
        coinsItem.setOnClickListener(this);
        customerServiceItem.setOnClickListener(this);
        subscribeItem.setOnClickListener(this);
        levelItem.setOnClickListener(this);
        levelView.setOnClickListener(this);

        avatarView.setBorderColor(Color.WHITE);
        // The border width is 2 dp converted to pixels for the current screen density.
        avatarView.setBorderWidth(DensityUtils.dp2px(2));
        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getAvatarUrl() != null) Glide.with(getContext()).load(ChatSession.getInstance().userProfile.getAvatarUrl()).into(avatarView);
        coinsItem.getIcon().setImageResource(R.drawable.coins_color);
        customerServiceItem.getIcon().setImageResource(R.drawable.service_color);
        blockedListItem.getIcon().setImageResource(R.drawable.blocked_list_color);
        aboutItem.getIcon().setImageResource(R.drawable.about);
        settingItem.getIcon().setImageResource(R.drawable.setting);
        subscribeItem.getIcon().setImageResource(R.drawable.vip);
        levelItem.getIcon().setImageResource(R.drawable.ic_level);

        coinsItem.getName().setText(R.string.my_coins);
        customerServiceItem.getName().setText(R.string.custom_service);
        levelItem.getName().setText(R.string.my_level);
        blockedListItem.getName().setText(R.string.blocked_list);
        aboutItem.getName().setText(R.string.about);
        settingItem.getName().setText(R.string.setting);
        subscribeItem.getName().setText(R.string.vip);

        // The VIP row's label gets its own colour, bold-italic sans-serif face and a 16 sp size,
        // which set it apart from the other rows.
        subscribeItem.getName().setTextColor(Color.parseColor("#F4D7AF"));
        subscribeItem.getName().setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        subscribeItem.getName().setTextSize(16);

        // 1: right-to-left layout
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            subscribeItem.getName().setGravity(Gravity.END);
            levelItem.getName().setGravity(Gravity.END);
            coinsItem.getName().setGravity(Gravity.END);
            settingItem.getName().setGravity(Gravity.END);
            blockedListItem.getName().setGravity(Gravity.END);
            customerServiceItem.getName().setGravity(Gravity.END);
            aboutItem.getName().setGravity(Gravity.END);
        }

        // Cached balance shown until showUserInfo overwrites it with the fetched value.
        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getAvailableCoins() != null) {
            coinsItem.getDesc().setText(String.valueOf(ChatSession.getInstance().userProfile.getAvailableCoins()));
            coinsItem.getDesc().setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The customer service row is shown only when reviewPkg is explicitly false; it is hidden
        // when reviewPkg is null or true.
        customerServiceItem.setVisibility(((ChatSession.getInstance().reviewPkg != null) && (!ChatSession.getInstance().reviewPkg)) ? View.VISIBLE : View.GONE);
    }

    /**
     * Callers must disable avatarView first. Every exit path of the result callback turns it back
     * on.
     */
    public void pickAvatar() {
        // Launches the picker with an image MIME filter; the chosen Uri list arrives in
        // pickImageLauncher's callback.
        pickImageLauncher.launch("image/*");
    }

    /**
     * Opens a CoinStoreDialog for the session user id; the dismiss listener reloads the profile so
     * the coin balance is redrawn, and it clears the showing flag.
     */
    private void showAvatarDialog() {
        // The call arrives 400 ms after the tap, so the fragment may have detached by then and
        // getContext returns null.
        if (getContext()!=null) {
            Dialog dialog = new CoinStoreDialog(getContext(), ChatSession.getInstance().userProfile.getUserId());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadUserInfo();
                    dialogShowing = false;
                }
            });
            dialog.show();
            dialogShowing = true;
        }
    }

    /**
     * Registered in a field initializer so the registration happens while the fragment is being
     * created, as the Activity Result API requires.
     */
    public final ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new SinglePickImageContract(), new ActivityResultCallback<List<? extends Uri>>() {
        @Override
        public void onActivityResult(List<? extends Uri> uris) {
            // A cancelled pick gives an empty list; either case just turns the avatar back on.
            if (uris.isEmpty() || (uris.get(0) == null)) {
                avatarView.setEnabled(true);
                return;
            }
            // Stays empty when the activity is destroyed, so the empty check below ends the flow.
            String filePath = "";
            if (!ActivityTracker.isDestroyed(getActivity())) {
                try {
                    // Copies the picked content Uri into a local file, because the compressor and
                    // uploader work on file paths.
                    filePath = UriFileSaver.Companion.saveUriToFile(getContext(), uris.get(0));
                } catch (Exception e) {
                    ToastUtils2.showToast(getResources().getString(R.string.Failed_to_save_avatar));
                    avatarView.setEnabled(true);
                    return;
                }
            }
            if (TextUtils.isEmpty(filePath)) {
                avatarView.setEnabled(true);
                return;
            }
            // The compressed temp path goes into the field that the io step reads; a null path
            // means compression failed.
            if (!ActivityTracker.isDestroyed(getActivity())) avatarPath = ImageCompressor.INSTANCE.compressToTempFile(getContext(), filePath);
            if (avatarPath == null) {
                avatarView.setEnabled(true);
                return;
            }
            // Stage one on io: upload the file, then point the profile at the uploaded filename;
            // the Boolean result is handled on the main thread.
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer integer) {
                            // Returning false routes to the failure toast branch instead of
                            // throwing.
                            if (avatarPath == null) {
                                return false;
                            }
                            // A null FileInfo means the upload failed, so the avatar update is
                            // never sent.
                            FileInfo fileInfo = MultipartUploadApi.uploadFile(avatarPath);
                            if (fileInfo == null){
                                return false;
                            }
                            return AvatarUpdateApi.updateAvatar(new AvatarInfo(fileInfo.getFilename()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {@Override
                        public void call(Boolean success) {
                            // On success the profile is fetched again to get the server's new
                            // avatar URL.
                            if (success) {
                                Observable.just(Integer.valueOf(1))
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<Integer, UserInfo2>() {
                                            @Override
                                            public UserInfo2 call(Integer integer) {
                                                // vipCached is set to true while this refetch is in
                                                // flight, and both subscribers below set it back to
                                                // false.
                                                if (!ActivityTracker.isDestroyed(getActivity())) {
                                                    UserInfo2 info = PriceFormatter.fetchUserInfo(getContext(), ChatSession.getInstance().userProfile.getUserId());
                                                    if (info != null) {
                                                        ChatSession.getInstance().vipCached = true;
                                                        return info;
                                                    }
                                                }
                                                // A destroyed activity or a failed fetch gives null,
                                                // which the main-thread subscriber treats as
                                                // failure.
                                                return null;
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<UserInfo2>() {@Override
                                            public void call(UserInfo2 info) {
                                                if (ChatSession.getInstance().userProfile == null) {
                                                    return;
                                                }
                                                if (info == null) {
                                                    avatarView.setEnabled(true);
                                                    return;
                                                }
                                                // The image load is guarded against a destroyed
                                                // activity, but the session URL is updated either
                                                // way.
                                                if (!ActivityTracker.isDestroyed(getActivity())) Glide.with(getContext()).load(info.getAvatarUrl()).into(avatarView);
                                                ChatSession.getInstance().userProfile.setAvatarUrl(info.getAvatarUrl());
                                                ToastUtils2.showToast(getResources().getString(R.string.Updated_avatar_successfully));
                                                ChatSession.getInstance().vipCached = false;
                                                avatarView.setEnabled(true);
                                            }
                                        }, new Action1<Throwable>() {@Override
                                            public void call(Throwable e) {
                                                ChatSession.getInstance().vipCached = false;
                                                avatarView.setEnabled(true);
                                            }
                                        });
                            } else if (!ActivityTracker.isDestroyed(getActivity())) {
                                ToastUtils2.showToast(getResources().getString(R.string.Failed_to_save_avatar));
                                avatarView.setEnabled(true);
                            }
                        }
                    }, new Action1<Throwable>() {@Override
                        public void call(Throwable e) {
                            // Errors thrown by the upload or update stage end here and only
                            // re-enable the avatar.
                            avatarView.setEnabled(true);
                        }
                    });
        }
    });

    /**
     * The plan list is read from ChatSession's subscriptionProducts field; the first entry's price is used
     * as the monthly offer.
     */
    public void updateVipStatus() {
        if (ChatSession.getInstance().subscriptionProducts != null) {
            subscriptionPlans = ChatSession.getInstance().subscriptionProducts;
        }
        // VIP counts as active only when the flag is true and the expiry in milliseconds is later
        // than now; an expiry one millisecond in the past falls through to the price branch.
        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip() && Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime()) > System.currentTimeMillis()) {
            subscribeItem.getDesc().setText("");
            showVipExpiryDate(ChatSession.getInstance().userProfile.getVipExpiryTime());
            subscribeItem.getDesc().setTextColor(Color.parseColor("#F4D7AF"));
            subscribeItem.getDesc().setTextSize(14);
            if (avatarVipCoin != null) avatarVipCoin.setVisibility(View.VISIBLE);
        }   else if (!subscriptionPlans.isEmpty()) {
            subscribeItem.getDesc().setText("");
            subscribeItem.getDesc().setTextColor(Color.parseColor("#F4D7AF"));
            subscribeItem.getDesc().append("$");
            subscribeItem.getDesc().append(subscriptionPlans.get(0).getPrice().toString());
            subscribeItem.getDesc().append("/");
            subscribeItem.getDesc().append(getResources().getString(R.string.month));
            subscribeItem.getDesc().setTextSize(14);
            if (avatarVipCoin != null) avatarVipCoin.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the header from the session profile; it runs from setupViews and after each
     * successful fetch.
     */
    public final void updateProfileInfo() {
        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getNickname() != null) nameView.setText(ChatSession.getInstance().userProfile.getNickname());
        if (ChatSession.getInstance().userProfile != null) {
            String gender = "";
            int colorIndex = 0;
            if (ChatSession.getInstance().userProfile.getGender() != null) {
                // Gender 1 picks gender_1 and colour index 0, 2 picks gender_2 and index 1; any
                // other value or null leaves the symbol empty and the icon unchanged.
                if (ChatSession.getInstance().userProfile.getGender() == 1) {
                    gender = "♂";
                    genderIcon.setImageResource(R.drawable.gender_1);
                } else if (ChatSession.getInstance().userProfile.getGender() == 2) {
                    gender = "♀";
                    genderIcon.setImageResource(R.drawable.gender_2);
                    colorIndex = 1;
                }
            }

            // String.valueOf on a null age gives the text "null", which is mapped to empty here.
            String age = String.valueOf(ChatSession.getInstance().userProfile.getAge());
            if (age.equals("null")) {
                age = "";
            }
            ageView.setText(age);

            // The badge is hidden only when both gender and age are empty; otherwise its
            // background colour follows colorIndex.
            if (gender.isEmpty() && age.isEmpty()) {
                genderAgeLayout.setVisibility(View.GONE);
            } else {
                genderAgeLayout.setVisibility(View.VISIBLE);
                genderAgeLayout.setBackground(DrawableBuilder.create()
                        .setSolidColor(Color.parseColor(colorIndex==0?"#804847FA":"#80EF347A"))
                        .setRadius(DensityUtils.dp2px(4))
                        .build());
            }

            // Same null-to-"null" mapping as the age; an empty country hides its label.
            String country = String.valueOf(ChatSession.getInstance().userProfile.getCountry());
            if (country.equals("null")) {
                country = "";
            }
            if (!country.isEmpty()) {
                countryView.setVisibility(View.VISIBLE);
                countryView.setText(country);
                countryView.setBackground(DrawableBuilder.create()
                        .setSolidColor(Color.parseColor("#80A747FA"))
                        .setRadius(DensityUtils.dp2px(4))
                        .build());
            } else {
                countryView.setVisibility(View.GONE);
            }

            // The VIP row is only refreshed when a profile exists.
            updateVipStatus();
        }
    }

    @Override
    public void onClick(View view) {
        // The 500 interval is set right before the fast-click check, so ClickGuard drops taps that
        // come too soon after the last accepted one.
        ClickGuard.setInterval(500);
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (view == avatarView) {
            // Casts the host to MainActivity, so hosting this fragment in any other activity
            // throws ClassCastException on an avatar tap.
            PermissionUtils.requestStoragePermissions((MainActivity) getActivity(), new ActivityPermissionCallback((MainActivity) getActivity()) {
                @Override
                public void onGranted() {
                    // The avatar is disabled before launching, as pickAvatar's contract requires;
                    // the picker flow turns it back on.
                    avatarView.setEnabled(false);
                    pickAvatar();
                }
            });
            return;
        }
        Intent intent;
        // Each navigation view maps to one activity; any view not matched returns before
        // startActivity.
        if (view == nameLayout || view == editIcon) {
            intent = new Intent(getContext(), EditProfileActivity.class);
        } else if (view == settingItem) {
            intent = new Intent(getContext(), SettingActivity.class);
        } else if (view == aboutItem) {
            intent = new Intent(getContext(), AboutActivity.class);
        } else if (view == blockedListItem) {
            intent = new Intent(getContext(), BlockListActivity.class);
        } else if (view == customerServiceItem) {
            intent = new Intent(getContext(), CustomServiceActivity.class);
        } else if (view == subscribeItem) {
            intent = new Intent(getContext(), SubscribeActivity.class);
        } else if (view == levelItem || view == levelView) {
            intent = new Intent(getContext(), MyLevelActivity.class);
        } else {
            // The coins row waits 400 ms before opening the store dialog, and skips it while one
            // is already showing.
            if (view == coinsItem) {
                if (!dialogShowing)
                    ThreadUtils.postDelayed(() -> {
                        showAvatarDialog();
                    }, 400);
            }
            return;
        }
        // Only reached when one of the branches above chose an intent.
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoinBalanceBean balanceUpdate) {
        loadUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids a second registration, and any exception from registering
        // is ignored.
        try {
            if (!EventBus.getDefault()
.isRegistered(this)) {
                EventBus.getDefault()
.register(this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate so events stop reaching a destroyed fragment.
        EventBus.getDefault()
.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onResume, so the profile is reloaded here when
        // the fragment becomes visible.
        if (!hidden) {
          loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches the profile, so changes made in the activities opened from
        // onClick show up on return.
        loadUserInfo();
    }
}
