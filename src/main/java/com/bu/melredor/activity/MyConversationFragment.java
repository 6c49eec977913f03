/*
 * Adds a lock on the chat input to the IM kit's conversation screen, driven by the shared
 * ChatSession state, and keeps that state current. onViewCreated finds the limit banner, input
 * container and edit field, installs a send interceptor and calls refreshInputLimit once.
 * refreshInputLimit reads the VIP and recharge flags, the free chat balance and the unlocked
 * broadcaster ids from the ChatSession singleton. After each sent message, the interceptor asks
 * the server for the balance for the target user and writes the answer back into ChatSession.
 * Dismissing the coin store dialog opened from the banner runs refreshInputLimit again.
 */
package com.bu.melredor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.ao.aoboo.R;
import com.bu.melredor.MyApplication;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.melredor.bean.UserInfo2;
import com.melredor.bean.BaseBean;
import com.melredor.bean.BalanceInfo;
import com.melredor.bean.BroadcasterRef;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.util.ClickGuard;
import app.util.ThreadUtils;

import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.emoticon.EmoticonBoard;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.widget.refresh.SmartRefreshLayout;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import observer.ApiObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.uber.autodispose.AutoDispose;

import app.session.ChatSession;
import app.session.EmojiResources;

/**
 * The target user is set only through the one-argument constructor. When it is null,
 * refreshInputLimit returns at once and the send interceptor skips its balance request.
 */
public class MyConversationFragment extends ConversationFragment {
    /**
     * The view fields below stay null until onViewCreated looks them up, so refreshInputLimit must
     * not run before that.
     */
    public TextView unreadCountView;
    public TextView mentionCountView;
    public RelativeLayout limitLayout;
    public ConstraintLayout inputLayout;
    public EditText editText;
    public UserInfo2 targetUser;
    public List<String> userIds = new ArrayList<>();

    /**
     * A fragment built this way has no target user, so the input is never locked and no balance is
     * fetched for it.
     */
    public MyConversationFragment() {}

    public MyConversationFragment(UserInfo2 targetUser) {
        this.targetUser = targetUser;
    }

    /**
     * These static accessors are the way the anonymous interceptor and observer in onViewCreated
     * reach this fragment's fields.
     */
    public static EditText getEditText(MyConversationFragment fragment) {
        return fragment.editText;
    }

    public static UserInfo2 getTargetUser(MyConversationFragment fragment) {
        return fragment.targetUser;
    }

    /**
     * Appends the message to the adapter's own list, then hands refreshList a copy so the adapter
     * receives a new collection object. For example, with 4 messages already shown the copy holds
     * 5, and both scroll calls move to index 4, the new last row.
     */
    public void addMessage(Message msg) {
        UiMessage mCurrNewMsg = new UiMessage(msg);
        List<UiMessage> dataCollection = mAdapter.getData();
        dataCollection.add(mCurrNewMsg);
        List<UiMessage> list = new ArrayList<>(dataCollection);
        refreshList(list);
        // The view model refreshes this single message on top of the bulk data update.
        mMessageViewModel.refreshSingleMessage(mCurrNewMsg);
        mAdapter.notifyDataSetChanged();
        // The layout manager is scrolled when one is attached, and the RecyclerView itself is
        // always asked to scroll as well.
        if (mList.getLayoutManager() != null)
            mList.getLayoutManager().scrollToPosition(list.size() - 1);
        mList.scrollToPosition(list.size() - 1);
    }

    // Locks or unlocks the input area depending on VIP/recharge status and the remaining free chats.
    public void refreshInputLimit() {
        // With no target user or no logged-in profile there is nothing to compare, and the views
        // are left unchanged.
        if (targetUser == null || ChatSession.getInstance().userProfile == null) {
            return;
        }
        // Targets whose id appears among the emoji names are never locked.
        if (EmojiResources.getEmojiNames().contains(targetUser.getUserId())) {
            return;
        }
        // A missing strategy result exempts every target, and the top official users are exempt
        // too.
        if (ChatSession.getInstance().strategyResult == null || ChatSession.getInstance().strategyResult.getTopOfficialUserIds().contains(targetUser.getUserId())) {
            return;

        }
        // The same applies to customer service, and to any target when no customer service id is
        // known.
        if (ChatSession.getInstance().customerServiceId == null || ChatSession.getInstance().customerServiceId.equals(targetUser.getUserId()))
            return;
        // A null reviewPkg flag is treated like a review package: no lock is applied.
        if (ChatSession.getInstance().reviewPkg == null || ChatSession.getInstance().reviewPkg)
            return;
        // Unlock path: the background alpha goes to 225 of 255, the limit strip is hidden and
        // every child is enabled again at full opacity.
        if (ChatSession.getInstance().userProfile.getVip() || ChatSession.getInstance().userProfile.getRecharge()) {
            inputLayout.getBackground().mutate().setAlpha(225);
            // Only direct children and their own direct children are enabled. Views nested deeper
            // keep whatever enabled state they had.
            for (int i = 0; i < inputLayout.getChildCount(); i++) {
                View childAt = inputLayout.getChildAt(i);
                if (childAt.getId() == R.id.im_limit_bottom) {
                    childAt.setVisibility(View.GONE);
                }
                childAt.setEnabled(true);
                if (childAt instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) childAt;
                    for (int j = 0; j < group.getChildCount(); j++) {
                        group.getChildAt(j).setEnabled(true);
                    }
                }
                childAt.setAlpha(1f);
            }
            editText.setHint("");
            limitLayout.setVisibility(View.GONE);
        } else if (!ChatSession.getInstance().unlockedBroadcasterIds.isEmpty() && ChatSession.getInstance().freeChatBalance == 0) {
            // The target id must be numeric, because Long.parseLong throws on anything else. A
            // broadcaster that is already unlocked keeps its input usable.
            if (ChatSession.getInstance().unlockedBroadcasterIds.contains(Long.parseLong(targetUser.getUserId()))) {
                return;
            }
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
            editText.setHintTextColor(Color.parseColor("#A9A7BE"));
            inputLayout.getBackground().mutate().setAlpha(135);
            limitLayout.setVisibility(View.VISIBLE);
            // Each child is dimmed to 0.3 and disabled. The limit strip is then shown and set back
            // to full opacity, but it stays disabled like the others.
            for (int i = 0; i < inputLayout.getChildCount(); i++) {
                View childAt = inputLayout.getChildAt(i);
                childAt.setAlpha(0.3f);
                if (childAt.getId() == R.id.im_limit_bottom) {
                    childAt.setVisibility(View.VISIBLE);
                }
                if (childAt.getId() == R.id.im_limit_bottom) {
                    childAt.setAlpha(1f);
                }
                childAt.setEnabled(false);
                if (childAt instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) childAt;
                    for (int j = 0; j < group.getChildCount(); j++) {
                        group.getChildAt(j).setEnabled(false);
                    }
                }
            }
        } else if (ChatSession.getInstance().freeChatBalance != 0) {
            if (ChatSession.getInstance().unlockedBroadcasterIds.contains(Long.parseLong(targetUser.getUserId()))) {
                return;
            }
            SpannableString str = new SpannableString(getResources().getString(R.string.you_have) + ChatSession.getInstance().freeChatBalance + " " + getResources().getString(R.string.free_chats));
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
            // The span covers the whole hint and sets 14 density-independent pixels, since the
            // true flag selects dip units.
            str.setSpan(ass, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannedString(str));
            editText.setHintTextColor(Color.parseColor("#A9A7BE"));
        }
    }


    @Override
    public void onResume() {
        // The extension config is created before super.onResume so the kit finds one. If anything
        // here throws, the notification manager is initialised again with the application.
        try {
            if (RongExtensionManager.getInstance().getExtensionConfig() == null) {
                RongExtensionManager.getInstance().setExtensionConfig(new DefaultExtensionConfig());
            }
            RongNotificationManager.getInstance().clearAllNotification();
        } catch (Exception e) {
            e.printStackTrace();
            RongNotificationManager.getInstance().init(MyApplication.getInstance());
        }
        try {
            // Any exception from the superclass resume is printed and swallowed, so the fragment
            // keeps running.
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The config has to exist before super.onViewCreated, which sets up the kit's views.
        if (RongExtensionManager.getInstance().getExtensionConfig() == null) {
            RongExtensionManager.getInstance().setExtensionConfig(new DefaultExtensionConfig());
        }
        super.onViewCreated(view, savedInstanceState);
        // These ids come from the kit's layout, so each lookup depends on that layout holding the
        // view.
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.rc_refresh);
        limitLayout = view.findViewById(R.id.im_limit);
        inputLayout = view.findViewById(R.id.input_cl);
        editText = view.findViewById(R.id.edit_btn);
        unreadCountView = view.findViewById(R.id.rc_unread_message_count);
        mentionCountView = view.findViewById(R.id.rc_mention_message_count);
        mentionCountView.setTextColor(getResources().getColor(R.color.main_bg));
        unreadCountView.setTextColor(getResources().getColor(R.color.main_bg));
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.main_bg));
        limitLayout.setOnClickListener(v -> {
            // Taps closer together than 1000 ms are ignored. The coin store then opens after a
            // further 500 ms delay.
            ClickGuard.setInterval(1000);
            if (ClickGuard.isFastClick())
                return;
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String uid = "";
                    // Without a profile, the dialog gets an empty user id.
                    if (ChatSession.getInstance().userProfile != null)
                        uid = ChatSession.getInstance().userProfile.getUserId();
                    Dialog dialog = new CoinStoreDialog(getContext(), uid);
                    dialog.show();
                    // The listener is attached after show(), and it re-applies the lock on dismiss
                    // so the input reflects any purchase.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshInputLimit();
                        }
                    });
                }
            }, 500);
        });
        // After a message is sent, refresh the free chat balance and the list of unlocked broadcasters.
        IMCenter.getInstance().setMessageInterceptor(new MessageInterceptor() {
            @Override
            public boolean interceptOnSendMessage(Message message) {
                // Returning false lets the message be sent normally.
                return false;
            }

            @Override
            public boolean interceptOnSentMessage(Message message) {
                // A detached fragment has no context, and the lifecycle scope below needs the
                // context to be a LifecycleOwner, so the request is skipped instead of failing.
                // Without a target user there is no broadcaster to ask about, so it is skipped too.
                if (getContext() == null || targetUser == null) {
                    return false;
                }
                // The request runs on the io scheduler and its result is observed on the main
                // thread, where the hint can be changed. AutoDispose ties the subscription to the
                // hosting context's lifecycle.
                ApiClient.getInstance().createService(ApiService.class)
                        .fetchBalance(new BroadcasterRef(Long.parseLong(MyConversationFragment.getTargetUser(MyConversationFragment.this).getUserId())))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) getContext())))
                        .subscribe(new ApiObserver<BaseBean<BalanceInfo>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseBean<BalanceInfo> tBaseBean) {
                                // Empty data leaves ChatSession unchanged, and errors are ignored,
                                // so a failed request keeps the old balance and unlocked list.
                                if (tBaseBean.getData() != null) {
                                    ChatSession.getInstance().unlockedBroadcasterIds = tBaseBean.getData().getBroadcasterIds();
                                    ChatSession.getInstance().freeChatBalance = tBaseBean.getData().getBalance();
                                    // Only the hint is cleared here. The lock is not recomputed
                                    // until refreshInputLimit runs again, for example when the
                                    // coin store dialog is dismissed.
                                    MyConversationFragment.getEditText(MyConversationFragment.this).setHint("");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });


                return false;
            }

            @Override
            public boolean interceptReceivedMessage(Message message, int i, boolean b, boolean b1) {
                // Incoming messages are passed through untouched.
                return false;
            }
        });
        // The views are assigned by now, so the lock can be applied for the first time.
        refreshInputLimit();
        if (refreshLayout.getRefreshFooter() != null) {
            refreshLayout.getRefreshFooter().getView().setBackgroundColor(getResources().getColor(R.color.blue_gray));
        }
        if (refreshLayout.getRefreshFooter() != null) {
            refreshLayout.getRefreshFooter().getView().setBackgroundColor(getResources().getColor(R.color.blue_gray));
        }
        // Tints each tab of the emoticon board. Any failure is logged, so the screen still opens.
        try {
            RongExtension rongExtension = getRongExtension();
            if (rongExtension != null) {
                EmoticonBoard emoticonBoard = rongExtension.getEmoticonBoard();
                if (emoticonBoard != null) {
                    ViewGroup viewGroup = (ViewGroup) emoticonBoard.getView().findViewById(R.id.rc_emotion_scroll_tab);
                    if (viewGroup != null && viewGroup.getChildCount() > 0) {
                        for (int i = 0; i < viewGroup.getChildCount(); i++) {
                            View v = viewGroup.getChildAt(i);
                            if (v != null) {
                                v.setBackgroundColor(Color.parseColor("#292838"));
                            }
                        }
                    }
                }
            } else {
                Log.v("conversationFragment", "视图为空");
            }

        } catch (Exception e) {
            Log.e("conversationFragment", "RongExtension error ===> " + e.getMessage());
        }
    }

    /**
     * A RecyclerView rejects data changes while it is computing a layout, so the update is posted
     * and retried. A retry that lands in another layout pass posts itself again.
     */
    public void refreshList(List<UiMessage> messages) {
        if (mList.isComputingLayout()) {
            mList.post(new Runnable() {
                @Override
                public void run() {
                    refreshList(messages);
                }
            });
        } else {
            mAdapter.setDataCollection(messages);
        }
    }
}
