/*
 * Shows a bottom sheet with a paged grid of gifts taken from the gift list cached in ChatSession,
 * and keeps a label with the user's coin balance up to date. Tapping a gift runs GiftApi.sendGift
 * on a background thread, stores the returned balance in the session profile, and then continues
 * on the main thread. In a private conversation it sends an IM message and then posts an EventBus
 * event; otherwise it posts a different event at once. The fields sending, lastSendTime and
 * networkError are shared between the click handler and the background request, and they keep
 * sends from overlapping.
 */
package com.bu.melredor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.TimeUtils;
import com.melredor.bean.CoinAmount;
import com.melredor.bean.CoinProduct;
import com.melredor.bean.GiftRecord;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.api.GiftApi;
import com.bu.melredor.api.CoinProductApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.rongCloud.message.SingleJsonMsg;
import com.bu.melredor.view.PageIndicatorView;
import com.bu.melredor.view.PageRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import io.rong.imkit.IMCenter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.ThreadUtils;
import app.util.ToastUtils2;

import app.session.ChatSession;
import app.session.EmojiResources;

import org.greenrobot.eventbus.EventBus;


import rx.functions.Action1;
import rx.functions.Func1;


import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Every callback below reads the same fields, so the dialog instance holds all the state for one
 * gift session.
 */
public class GiftDialog extends BottomSheetDialog {
    public TextView coinCountView;
    public PageRecyclerView giftRecycler;
    public PageRecyclerView.PageAdapter giftAdapter;
    public GridLayoutManager layoutManager;
    public TextView coinsView;

    /**
     * Replaced in onCreate by the list held in ChatSession, so this empty list is only the value
     * before the dialog is created.
     */
    public List<CoinProduct> giftList = new ArrayList<>();
    public List<RechargeProduct> packageList = new ArrayList<>();
    /**
     * Start time of the most recent request, written on the worker thread; together with sending
     * it forms the 30 second busy window in onGiftClick.
     */
    public long lastSendTime = 0;
    public boolean sending = false;
    /**
     * Set only when the API returns its network-failure sentinel, so the failure branch can tell a
     * lost connection from a low balance.
     */
    public boolean networkError = false;
    /**
     * Created on the first tap of the get-coins label and reused after that.
     */
    public CoinStoreDialog coinsDialog;
    public Context dialogContext;
    public String selfUserId, targetUserId;
    public String conversationType;
    public String userName;
    public String userPortrait;

    public GiftDialog(Context context, String selfUserId, String targetUserId, String conversationType, String userName, String userPortrait) {
        super(context, R.style.dialog);

        dialogContext = context;
        this.selfUserId = selfUserId;
        this.targetUserId = targetUserId;
        this.conversationType = conversationType;
        this.userName = userName;
        this.userPortrait = userPortrait;
    }

    /**
     * Blocks an io thread on the user-info request, then replaces the whole session profile on the
     * main thread and shows its coin count. Nothing happens if no profile is cached when this is
     * called.
     */
    public final void refreshCoins() {
        if (ChatSession.getInstance().userProfile != null) {


            Observable.just(1).subscribeOn(Schedulers.io())
                    .map(new Func1<Integer, UserInfo2>() {
                        @Override
                        public UserInfo2 call(Integer state) {
                            return PriceFormatter.fetchUserInfo(getContext(), ChatSession.getInstance().userProfile.getUserId());
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserInfo2>() {
                        @Override
                        public void call(UserInfo2 value) {
                            // The profile is checked again because it may have been cleared while
                            // the request was running; a null reply leaves the cached profile and
                            // the label as they were.
                            if (value == null || ChatSession.getInstance().userProfile==null) {
                                return;
                            } else {
                                ChatSession.getInstance().userProfile = value;
                                if (ChatSession.getInstance().userProfile.getAvailableCoins() != null) {
                                    coinCountView.setText(String.valueOf(ChatSession.getInstance().userProfile.getAvailableCoins()));
                                }

                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.i("gifDialog", "礼物弹窗访问接口出错");
                        }
                    });


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            // Android requires window features to be requested before setContentView, so this has
            // to stay above the layout inflation.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(null);
        }

        setContentView(R.layout.dialog_gift);
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

        setCanceledOnTouchOutside(true);

        giftRecycler = findViewById(R.id.rc_gift);
        if (null != giftRecycler) {
            if (giftRecycler.getItemAnimator() != null) {
                ((SimpleItemAnimator) giftRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            giftRecycler.setIndicator((PageIndicatorView) findViewById(R.id.indicator));
            // Eight gifts per page; the two rows match the span count of the horizontal
            // GridLayoutManager set further down.
            giftRecycler.setGrid(2, 4);
            giftRecycler.setPageMargin(DensityUtils.dp2px(9.0F));
        }

        coinCountView = findViewById(R.id.tv_coinCount);
        // Shows the cached balance at once; refreshCoins at the end of onCreate replaces it with
        // the server value.
        if (ChatSession.getInstance().userProfile != null) {
            if (ChatSession.getInstance().userProfile.getAvailableCoins() != null) {
                coinCountView.setText(String.valueOf(ChatSession.getInstance().userProfile.getAvailableCoins()));
            }
        }


        coinsView = findViewById(R.id.tv_getCoins);
        if (coinsView != null) {
            coinsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coinsDialog == null) {
                        coinsDialog = new CoinStoreDialog(dialogContext, targetUserId);
                    }
                    // The gift sheet is closed before the store opens, so only one of the two
                    // sheets is visible at a time.
                    dismiss();
                    coinsDialog.show();
                }
            });
        }

        giftList = ChatSession.getInstance().giftList;
        // With no cached gifts, a fetch is started in the background and the sheet closes. The
        // return keeps the adapter from being built over a null list.
        if (giftList == null) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    CoinProductApi.fetchCoinProducts(dialogContext);
                }
            });
            dismiss();
            return;
        }

        giftAdapter = giftRecycler.new PageAdapter(giftList, new PageRecyclerView.PageAdapterCallback() {
            // Runs on a new thread and blocks on the API. It clears sending whether or not the
            // call returns a result. A null result gives false without touching networkError. Any
            // other result is stored as the new balance, and only a value of 0 or more counts as
            // success. For example, a reply of 150 stores 150 and returns true, and a reply of -1
            // stores -1 and returns false.
            private Boolean sendGiftRequest(int position, Integer s) {
                // Reset on every attempt so that an earlier network failure cannot change the
                // message shown for this one.
                networkError = false;
                lastSendTime = System.currentTimeMillis();
                int rtn;
                CoinAmount coinRst = GiftApi.sendGift(dialogContext, selfUserId, giftList.get(position).getCode(), "", 1, targetUserId);
                sending = false;
                if (null != coinRst) {
                    rtn = coinRst.getCoins();
                } else {
                    return false;
                }
                // This is the only return value that the code treats as a network failure; the
                // balance is left unchanged in that case.
                if (rtn == -343273) {
                    networkError = true;
                    return false;
                }
                ChatSession.getInstance().userProfile.setAvailableCoins(rtn);
                return rtn >= 0;
            }

            // Two guards act in turn. ClickGuard drops taps that come within one second of each
            // other. After that, a send still flagged as running is refused with a toast, but only
            // for 30 seconds after its start. For example, if a request started at t and is still
            // marked as sending, a tap at t+10s shows the toast, while a tap at t+31s sends again.
            private void onGiftClick(int position, View view) {
                ClickGuard.setInterval(1000L);
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (sending && System.currentTimeMillis() - lastSendTime <= 1000 * 30) {
                    ToastUtils2.showToast(dialogContext.getResources().getString(R.string.gift_sending));
                    return;
                }
                // Set on the main thread before the worker starts, so a second tap during the
                // request sees the flag.
                sending = true;
                Observable.just(1).subscribeOn(Schedulers.newThread())
                        .map(s -> sendGiftRequest(position, s))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                                       @Override
                                       public void call(Boolean bool) {
                                           // By this point sendGiftRequest has already written the
                                           // new balance to the profile, so the label simply reads
                                           // it back.
                                           if (bool) {//礼物发送成功
                                               coinCountView.setText(String.format("%d", ChatSession.getInstance().userProfile.getAvailableCoins()));
                                               String key = giftList.get(position).getCode();
                                               JSONObject jsonObj = new JSONObject();
                                               // In a private conversation the gift travels as a
                                               // custom JSON message, and the event is posted and
                                               // the sheet closed only from onSuccess. onError is
                                               // empty, so after a failed delivery the sheet stays
                                               // open and no event is posted.
                                               if (conversationType.equals("conversation")) {
                                                   GiftRecord giftRecord = new GiftRecord(key, userName, userPortrait);
                                                   Gson gson = new Gson();
                                                   String path = gson.toJson(giftRecord);
                                                   SingleJsonMsg JsonMsg = SingleJsonMsg.obtain(path, "gift", userName, userPortrait, "");
                                                   Message message = Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE, JsonMsg);

                                                   // The gift code is passed as both the push content
                                                   // and the push data of the message.
                                                   IMCenter.getInstance().sendMessage(message, key, key, new IRongCallback.ISendMessageCallback() {
                                                       @Override
                                                       public void onAttached(Message message) {
                                                       }

                                                       @Override
                                                       public void onSuccess(Message message) {
                                                           JSONObject data = new JSONObject();
                                                           try {
                                                               data.put("toUserId", targetUserId);
                                                               data.put("content", giftList.get(position).getCode());
                                                               data.put("timestamp", String.valueOf(TimeUtils.getNowMills()));
                                                           } catch (JSONException e) {

                                                           }
                                                           Gson gsonObj = new Gson();
                                                           // The timestamp was stored as a quoted string; Gson
                                                           // reads that number into the Long field, and command
                                                           // is left null.
                                                           GiftInConversationEventObject eventObject = gsonObj.fromJson(data.toString(), GiftInConversationEventObject.class);
                                                           EventBus.getDefault().post(eventObject);
                                                           dismiss();
                                                       }

                                                       @Override
                                                       public void onError(Message Message, RongIMClient.ErrorCode errorCode) {

                                                       }
                                                   });
                                               } else {//１v１视频聊天界面
                                                   Log.e("1v1视频聊天界面礼物发送消息", "视频聊天消息");
                                                   try {
                                                       jsonObj.put("toUserId", targetUserId);
                                                       jsonObj.put("content", key);
                                                       jsonObj.put("timestamp", String.valueOf(TimeUtils.getNowMills()));
                                                   } catch (JSONException e) {
                                                       Log.e("1v1视频聊天界面礼物发送消息", "JSONException " + e.getMessage());
                                                   }

                                                   Gson gson = new Gson();
                                                   GiftEventObject giftObject = gson.fromJson(jsonObj.toString(), GiftEventObject.class);
                                                   EventBus.getDefault().post(giftObject);
                                                   dismiss();
                                               }
                                           } else {//礼物发送失败
                                               // A null reply from GiftApi also ends up in the
                                               // low-balance branch, because networkError is set
                                               // only for the sentinel.
                                               if (networkError) {
                                                   ToastUtils2.showToast(dialogContext.getResources().getString(R.string.network_unavailable));
                                               } else {//金币不足,需充值
                                                   ToastUtils2.showToast(dialogContext.getResources().getString(R.string.coins_not_enough));
                                                   // A new store dialog is built for the current user
                                                   // here instead of reusing coinsDialog, and the gift
                                                   // sheet stays open underneath it.
                                                   new CoinStoreDialog(dialogContext, ChatSession.getInstance().userProfile.getUserId()).show();
                                               }

                                           }
                                       }

                                   }, new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable throwable) {
                                           // If sendGiftRequest throws before it clears the flag,
                                           // this reset is the only place that frees the busy
                                           // guard.
                                           sending = false;
                                           Log.i("gifDialog", "gift send failed: " + throwable.getMessage());
                                       }
                                   }

                        );
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                // The price and the icon both come from the gift at this adapter position; the
                // icon is looked up in the emoji resource map by gift code.
                if (viewHolder instanceof GiftItemViewHolder) {
                    String value = giftList.get(position).getCoinPrice().toString();
                    ((GiftItemViewHolder) viewHolder).priceView.setText(value);
                    ((GiftItemViewHolder) viewHolder).iconView.setImageResource((Integer) EmojiResources.getEmojiResMap().get(giftList.get(position).getCode()));
                    ((GiftItemViewHolder) viewHolder).iconView.setBackground(DrawableBuilder.create()
                            .setSolidColor(Color.TRANSPARENT)
                            .build());
                }
                // The click listener is attached to every holder, whatever its type, and captures
                // the position at bind time.
                viewHolder.itemView.setOnClickListener(view -> onGiftClick(position, view));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new GiftItemViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.item_dialog_gift, parent, false));
            }
        });
        // A horizontal grid with 2 spans lays the items out in two rows, so paging moves sideways.
        layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        giftRecycler.setLayoutManager(layoutManager);
        giftRecycler.setAdapter(giftAdapter);
        // Called last, after the label was found above, so the server result always has a view to
        // write into.
        refreshCoins();


    }

    /**
     * Holds the icon and price views of one gift cell from item_dialog_gift.
     */
    public class GiftItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView priceView;

        public GiftItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            priceView = itemView.findViewById(R.id.price);
        }
    }


    /**
     * Posted on EventBus for gifts sent outside a conversation; its fields are filled by Gson from
     * the JSON keys of the same names.
     */
    @Keep
    public class GiftEventObject {
        public String toUserId;
        public String content;
        public Long timestamp;
        public String command;

    }

    /**
     * Posted on EventBus once a conversation gift message has been delivered; it has the same
     * fields as GiftEventObject but is a separate type.
     */
    @Keep
    public class GiftInConversationEventObject {
        public String toUserId;
        public String content;
        public Long timestamp;
        public String command;

        public String getCommand() {
            return command;
        }

        public String getContent() {
            return content;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;

        }

        @Override
        public String toString() {
            return "GiftEventObject{" +
                    "toUserId='" + toUserId + '\'' +
                    ", content='" + content + '\'' +
                    ", timestamp=" + timestamp +
                    ", command='" + command + '\'' +
                    '}';
        }
    }

    /**
     * Removes any pending posts of itself from ThreadUtils before showing, then opens a new coin
     * store dialog for the current session user.
     */
    public final Runnable showCoinsDialogTask = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.removeCallbacks(showCoinsDialogTask);
            CoinStoreDialog coinStoreDialog = new CoinStoreDialog(dialogContext, ChatSession.getInstance().userProfile.getUserId());
            coinStoreDialog.show();
        }
    };
}
