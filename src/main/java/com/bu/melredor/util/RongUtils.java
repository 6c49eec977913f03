package com.bu.melredor.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bu.melredor.MyApplication;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.SplashActivity;
import com.bu.melredor.api.AppConfigApi;
import com.bu.melredor.api.OnlineStatusApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.InvitationRecord;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.rongCloud.message.HyperLinkMsg;
import com.bu.melredor.rongCloud.message.NoneFlagMsg;
import com.bu.melredor.rongCloud.message.SingleJsonMsg;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.util.ActivityTracker;
import app.util.ClickGuard;
import app.util.SpUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils2;
import app.util.VibratorUtil;

import app.conversationlist.ConversationBgProvider;
import app.conversationlist.RongUserInfoProvider;

import app.messageitem.FileMessageItemProvider2;
import app.messageitem.GifMessageItemProvider;
import app.messageitem.HyperLinkMessageProvider;
import app.messageitem.ImageMessageItemProvider2;
import app.messageitem.SingleJsonMessageProvider;
import app.messageitem.TextMessageProvider;
import app.messageitem.VoiceMessageItemProvider2;
import app.messageitem.VoiceMessageProvider;

import app.dialog.CallExceptionDialog;

import app.session.ChatSession;
import app.session.EmojiResources;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bumptech.glide.request.RequestOptions;

import io.rong.imkit.config.ConversationClickListener;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class RongUtils {

    public static int retryCount;

    public static int setRetryCount(int count) {
        return retryCount = count;
    }

    public static int incrementRetryCount() {
        return retryCount++;
    }

    @Keep
    public static class Count {
        public final Integer num;

        public Count(Integer num) {
            this.num = num;
        }
    }

    public static void refreshUnreadCount() {
        //获取所有会话的未读消息数
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                ChatSession.getInstance().unreadCount = integer;
                EventBus.getDefault().post(new Count(integer));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.v("unreadCountMainUtil", e.msg);
            }
        });
    }

    public static void initRongIm(Application context) {
        RongIM.init(context, ChatSession.getInstance().nickname);
        ChatSession.getInstance().initTime = System.currentTimeMillis();
        RongNotificationManager.getInstance().init(context);
        RongExtensionManager.init(context, ChatSession.getInstance().nickname);
        RongIM.connect(ChatSession.getInstance().userProfile.getRongcloudToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                if (!RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS.equals(databaseOpenStatus)) {
                    ToastUtils2.showToast(MyApplication.getInstance().getString(R.string.network_unavailable));
                }
            }

            @Override
            public void onSuccess(String s) {
                Log.d("zfr", "RongIM connect success... s : " + s);
                LogUtils.dTag("融云下发的消息:", s);
                RongUtils.setRetryCount(0);
                RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ConversationActivity.class);
                RongConfigCenter.conversationListConfig().getProviderManager().replaceProvider(PrivateConversationProvider.class, new ConversationBgProvider());
                ArrayList<Class<? extends MessageContent>> msgTypes = new ArrayList<>();
                msgTypes.add(HyperLinkMsg.class);
                msgTypes.add(SingleJsonMsg.class);
                msgTypes.add(NoneFlagMsg.class);
                RongIMClient.registerMessageType(msgTypes);
                RongIM.registerMessageTemplate(new HyperLinkMessageProvider());
                RongIM.registerMessageTemplate(new SingleJsonMessageProvider());
                RongConfigCenter.conversationConfig().replaceMessageProvider(TextMessageItemProvider.class, new TextMessageProvider());
                RongConfigCenter.conversationConfig().replaceMessageProvider(ImageMessageItemProvider.class, new ImageMessageItemProvider2());
                RongConfigCenter.conversationConfig().replaceMessageProvider(GIFMessageItemProvider.class, new GifMessageItemProvider());
                RongConfigCenter.conversationConfig().replaceMessageProvider(FileMessageItemProvider.class, new FileMessageItemProvider2());
                RongConfigCenter.conversationConfig().replaceMessageProvider(VoiceMessageItemProvider.class, new VoiceMessageProvider());
                RongConfigCenter.conversationConfig().replaceMessageProvider(HQVoiceMessageItemProvider.class, new VoiceMessageItemProvider2());
                RongConfigCenter.conversationConfig().setShowMoreClickAction(false);

                RongUtils.refreshUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode e) {
                Log.d("zfr", "RongIM connect error..." + e);
                if (e.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE)) {
                    if (RongUtils.incrementRetryCount() < 3) {
                        AppConfigApi.syncAppConfig(SpUtils.getInt("app_config_ver", 0));
                    }
                } else if (e.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)) {
                    ToastUtils2.showToast(MyApplication.getInstance().getString(R.string.network_unavailable));
                } else if (e.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                    if (RongUtils.incrementRetryCount() < 3) {
                        AppConfigApi.syncAppConfig(SpUtils.getInt("app_config_ver", 0));
                    }
                }
            }
        });

        RongConfigCenter.featureConfig().setKitImageEngine(new GlideKitImageEngine() {
            @Override
            public void loadConversationPortrait(Context context, String url, ImageView target, Message message) {
                Glide.with(target).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(target);
            }
        });

        RongUserInfoManager.getInstance().setUserInfoProvider(new RongUserInfoProvider(), true);

        RongIM.setConversationClickListener(new ConversationClickListener() {
            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return ConversationClickListener.super.onMessageLongClick(context, view, message);
            }

            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                List<String> offialList = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();
                if (offialList != null) {
                    for (int i = 0; i < offialList.size(); i++) {
                        if (offialList.get(i).equals(s)) {
                            return true;
                        }
                    }
                }
                String serviceId = ChatSession.getInstance().strategyResult.getUserServiceAccountId();
                if (serviceId != null && serviceId.equals(s)) {
                    return true;
                }
                List<String> officialIds = EmojiResources.getEmojiNames();
                if (officialIds != null) {
                    for (int i = 0; i < officialIds.size(); i++) {
                        if (officialIds.get(i).equals(s)) {
                            return true;
                        }
                    }
                }
                if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getUserId().equals(s))
                    return true;
                Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        return OnlineStatusApi.fetchStatusQuiet(userInfo.getUserId());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String status) {
                        if (status != null) {
                            Intent intent = new Intent(context, AnchorDetailActivity.class);
                            intent.putExtra("user_id", userInfo.getUserId());
                            intent.putExtra("status", status);
                            context.startActivity(intent);
                        }
                    }
                });
                return true;
            }
        });

        RongIM.setConversationListBehaviorListener(new ConversationListBehaviorListener() {
            @Override
            public boolean onConversationClick(Context context, View v, BaseUiConversation uiConversation) {
                if (ClickGuard.isFastClick()) {
                    return true;
                }
                Observable.fromCallable(() -> loadAnchorInfo(uiConversation))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userInfo -> routeToConversation(context, userInfo));
                return true;
            }

            public static UserInfo2 loadAnchorInfo(BaseUiConversation uiConversation) throws Exception {
                return PriceFormatter.fetchUserInfoQuiet(uiConversation.mCore.getTargetId());
            }

            public static void routeToConversation(Context context, UserInfo2 userInfo) {
                if (userInfo == null) {
                    return;
                }
                if (!userInfo.getSwitchNotDisturbIm()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("anchorInfo", new Gson().toJson(userInfo));
                    RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), bundle);
                } else {
                    ToastUtils.showShort(R.string.user_set_not_disturb_message);
                }
            }

            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String userId) {
                if (ClickGuard.isFastClick()) {
                    return true;
                }
                List<String> offialList = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();
                if (offialList != null) {
                    for (int i = 0; i < offialList.size(); i++) {
                        if (offialList.get(i).equals(userId)) {
                            return true;
                        }
                    }
                }
                String serviceId = ChatSession.getInstance().strategyResult.getUserServiceAccountId();
                if (serviceId != null && serviceId.equals(userId)) {
                    return true;
                }
                List<String> officialIds = EmojiResources.getEmojiNames();
                if (officialIds != null) {
                    for (int i = 0; i < officialIds.size(); i++) {
                        if (officialIds.get(i).equals(userId)) {
                            return true;
                        }
                    }
                }
                if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getUserId().equals(userId))
                    return true;
                Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        return OnlineStatusApi.fetchStatusQuiet(userId);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String status) {
                        if (status != null) {
                            Intent intent = new Intent(context, AnchorDetailActivity.class);
                            intent.putExtra("user_id", userId);
                            intent.putExtra("status", status);
                            context.startActivity(intent);
                        }
                    }
                });
                return true;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View v, BaseUiConversation uiConversation) {
                //通过此方法设置会话列表 Item 长按事件
                final ArrayList<String> items = new ArrayList<>();//定义长按菜单列表
                String removeConversation = v.getContext().getResources().getString(R.string.rc_conversation_list_dialog_remove);//删除会话
                String setToTop = v.getContext().getResources().getString(R.string.rc_conversation_list_dialog_set_top);//设置会话置顶
                String cancelToTop = v.getContext().getResources().getString(R.string.rc_conversation_list_dialog_cancel_top);//取消会话置顶
                //判断是否是作为 Item（被折叠）展现的会话
                if (!(uiConversation instanceof GatheredConversation)) {//不是被折叠的则弹出置顶
                    if (uiConversation.mCore.isTop()) {//添加到条目中
                        items.add(cancelToTop);//已经置顶添加取消置顶
                    } else {
                        items.add(setToTop);//没有置顶添加置顶
                    }
                }
                items.add(removeConversation);//删除会话
                //弹出提示
                OptionsPopupDialog.newInstance(v.getContext(), items.toArray(new String[items.size()]))
                        .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {
                                if (items.get(which).equals(setToTop) || items.get(which).equals(cancelToTop)) {//判断点击条目是否是设置或者取消置顶
                                    //从会话列表中根据会话类型和会话id设置会话置顶
                                    List<String> idList = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();//置顶消息用户列表
                                    List<String> officialIds = EmojiResources.getEmojiNames();//官方账号列表
                                    String ServiceId = ChatSession.getInstance().strategyResult.getUserServiceAccountId();
                                    // 官方或客服会话已置顶时不允许取消置顶
                                    if (((idList != null && !idList.isEmpty() && (idList.contains(uiConversation.mCore.getTargetId()) || idList.contains(uiConversation.mCore.getSenderUserId()))) ||
                                            (officialIds != null && !officialIds.isEmpty() && (officialIds.contains(uiConversation.mCore.getTargetId()) || officialIds.contains(uiConversation.mCore.getSenderUserId())))
                                            || (ServiceId != null && (ServiceId.equals(uiConversation.mCore.getTargetId()) || ServiceId.equals(uiConversation.mCore.getSenderUserId())))) && uiConversation.mCore.isTop()) {
                                        return;
                                    }
                                    IMCenter.getInstance().setConversationToTop(uiConversation.mCore.getConversationType(), uiConversation.mCore.getTargetId(),
                                            !uiConversation.mCore.isTop(), false, new RongIMClient.ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                    Toast.makeText(v.getContext(), items.get(which), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {
                                                }
                                            });
                                    //事件在方法体内部处理，请确保选项条目与会话事件的对应关系
                                } else if (items.get(which).equals(removeConversation)) {
                                    // 从会话列表中根据会话类型和会话id删除会话
                                    IMCenter.getInstance().removeConversation(uiConversation.mCore.getConversationType(),
                                            uiConversation.mCore.getTargetId(), null);
                                }
                            }
                        })
                        .show();
                //事件在方法体内部处理，请确保 return 的正确性
                return true;
            }
        });

        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message messageWrepper, int i, boolean b, boolean b1) {
                if (ChatSession.getInstance().initTime <= 0) {
                    ChatSession.getInstance().initTime = System.currentTimeMillis();
                }
                /* 使用一个标记位，标记是否需要重新赋值，如果消息之前消息一致的话，取消赋值 */
                boolean needInOnReceived = true;
                long duration = System.currentTimeMillis() - ChatSession.getInstance().initTime;//距初始化的时间
                long timeInterval = 10000;//时间间隔
                if (duration <= timeInterval) {//初始化后 10 秒内收到的消息不处理
                    return false;
                }
                if (messageWrepper.getContent() instanceof CommandMessage) {//判断消息类型
                    CommandMessage commandMessage = (CommandMessage) messageWrepper.getContent();//命令消息
                    if (ChatSession.getInstance().lastMessage != null && ChatSession.getInstance().commandMessage != null) {
                        if (ChatSession.getInstance().commandMessage.getName().equals(commandMessage.getName())
                                && ChatSession.getInstance().lastMessage.getSenderUserId().equals(messageWrepper.getSenderUserId())
                                && ChatSession.getInstance().lastMessage.getSentTime() == messageWrepper.getSentTime()) {
                            needInOnReceived = false;
                        }
                    }
                    if (needInOnReceived) {
                        ChatSession.getInstance().lastMessage = messageWrepper;
                        ChatSession.getInstance().commandMessage = commandMessage;
                        if ("responseEvent".equals(commandMessage.getName())) {
                            try {
                                JSONObject obj = new JSONObject(commandMessage.getData());
                                SocketIoUtils.getInstance().listener.call(obj);
                            } catch (Exception e) {
                                Log.w("zfr", "responseEvent to json fail: " + e.getMessage());
                            }
                        } else if ("messageEvent".equals(commandMessage.getName())) {
                            try {
                                JSONObject obj = new JSONObject(commandMessage.getData());
                                SocketIoUtils.getInstance().listener.call(obj);
                            } catch (Exception e) {
                                Log.w("zfr", "messageEvent to json fail: " + e.getMessage());
                            }
                        } else if ("onGiftAsk".equals(commandMessage.getName())) {
                            try {
                                JSONObject obj = new JSONObject(commandMessage.getData());
                                SocketIoUtils.getInstance().listener.call(obj);
                            } catch (Exception e) {
                                Log.w("zfr", "responseEvent to json fail: " + e.getMessage());
                            }
                        }
                    }
                }

                List<String> reviewId = ChatSession.getInstance().strategyResult.getReviewOfficialBlacklistUserIds();
                List<String> idList = EmojiResources.getEmojiNames();
                if (ChatSession.getInstance().reviewPkg != null && ChatSession.getInstance().reviewPkg) {
                    if (reviewId != null && !reviewId.isEmpty()) {
                        for (int i1 = 0; i1 < reviewId.size(); i1++) {
                            Log.e("zfr", "id:" + reviewId.get(i1));
                            if (messageWrepper.getTargetId().equals(reviewId.get(i1))) {
                                IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, reviewId.get(i1),
                                        new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(final Boolean aBoolean) {
                                                String resultDeleteOfficial = aBoolean ? "删除官方消息成功" + messageWrepper.getTargetId() : "删除官方消息失败";
                                                Log.e("deleteInReviewPkg", resultDeleteOfficial);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                Log.e("zfr", errorCode.getMessage());
                                            }
                                        });
                            }
                        }
                    }
                    if (idList != null && !idList.isEmpty()) {
                        for (int i3 = 0; i3 < idList.size(); i3++) {
                            String officialId = idList.get(i3);
                            if (messageWrepper.getTargetId().equals(officialId)) {
                                IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, officialId, new RongIMClient.ResultCallback<Boolean>() {

                                    @Override
                                    public void onSuccess(final Boolean aBoolean) {
                                        String resultDeleteOfficial = aBoolean ? "删除官方消息成功" + messageWrepper.getTargetId() : "删除官方消息失败";
                                        Log.e("zfr", resultDeleteOfficial);
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Log.e("zfr", errorCode.getMessage());
                                    }
                                });
                            }
                        }
                    }
                } else {
                    ThreadUtils.postDelayed(() -> pinSpecialConversations(), 1000L);
                }

                if (messageWrepper.getContent() instanceof NoneFlagMsg) {
                    NoneFlagMsg noneFlagMsg = (NoneFlagMsg) messageWrepper.getContent();
                    String extra = noneFlagMsg.getExtra();
                    InvitationRecord invitationRecord = new Gson().fromJson(extra, InvitationRecord.class);
                    if (invitationRecord.getContentType().equals("special_offer")) {
                        Log.v("zfr", "接收到noneFlagMsg消息：recordId:" + invitationRecord.getRecordId() + " contentType:" + invitationRecord.getContentType());
                        SpUtils.putString("InvitationId", invitationRecord.getInvitationId());
                    }
                }

                if (!ChatSession.getInstance().reviewPkg) {
                    if (messageWrepper.getContent() instanceof TextMessage) {
                        boolean couldShowDia = ChatSession.getInstance().muted;
                        if (couldShowDia) {
                            if (messageWrepper.getContent().getExtra() != null) {
                                if (messageWrepper.getContent().getExtra().equals("compensation")) {
                                    if (String.valueOf(messageWrepper.getContent().getExtra()).contains("compensation")) {
                                        if (messageWrepper.getContent() instanceof TextMessage) {
                                            if (ChatSession.getInstance().incomingMessage == null || ChatSession.getInstance().incomingMessage.getSentTime() != messageWrepper.getSentTime()) {
                                                ChatSession.getInstance().incomingMessage = messageWrepper;
                                                Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
                                                if (activity != null) {
                                                    activity.runOnUiThread(() -> showTextMessageDialog(messageWrepper, activity));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                refreshUnreadCount();

                /* 不在聊天界面时有新消息进来，弹出提示并震动 */
                if (!String.valueOf(messageWrepper.getObjectName()).equals("RC:CmdMsg") && !ChatSession.getInstance().debug && ActivityTracker.getCurrentActivity() instanceof BaseActivity
                        && !(ActivityTracker.getCurrentActivity() instanceof AgoraVideoActivity) && !(ActivityTracker.getCurrentActivity() instanceof ConversationActivity) && !(ActivityTracker.getCurrentActivity() instanceof SplashActivity) && !ChatSession.getInstance().callInProgress) {
                    if (messageWrepper.getSenderUserId() != null) {
                        if ((ChatSession.getInstance().reviewPkg != null && ChatSession.getInstance().reviewPkg) || (ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getReviewPkg() != null && ChatSession.getInstance().strategyResult.getReviewPkg())) {
                            if (ChatSession.getInstance().strategyResult.getUserServiceAccountId() != null
                                    && messageWrepper.getSenderUserId().equals(ChatSession.getInstance().strategyResult.getUserServiceAccountId())) {
                                return false;
                            }
                            if (ChatSession.getInstance().strategyResult.getTopOfficialUserIds() != null) {
                                for (String topId : ChatSession.getInstance().strategyResult.getTopOfficialUserIds()) {
                                    if (topId != null && topId.equals(messageWrepper.getSenderUserId())) {
                                        return false;
                                    }
                                }
                            }
                        }
                        if (ChatSession.getInstance().pendingMessage != null && ChatSession.getInstance().pendingMessage.getSentTime() == messageWrepper.getSentTime()
                                && Objects.equals(ChatSession.getInstance().pendingMessage.getSenderUserId(), messageWrepper.getSenderUserId())) {
                            return false;
                        }
                        ChatSession.getInstance().pendingMessage = messageWrepper;
                        long sendTime = messageWrepper.getSentTime();
                        Log.i("ygttm", sendTime + "");
                        Log.i("ygttm", System.currentTimeMillis() + "");
                        if (System.currentTimeMillis() - sendTime < 30 * 60 * 1000) {
                            ((BaseActivity) ActivityTracker.getCurrentActivity()).resetCallState();
                            ((BaseActivity) ActivityTracker.getCurrentActivity()).fetchUserAndShowMessage(messageWrepper.getSenderUserId(), messageWrepper, true);
                            long[] pattern = {200, 200, 150, 150};
                            if (VibratorUtil.getInstance().getVibrator() != null) {
                                VibratorUtil.getInstance().getVibrator().cancel();
                                VibratorUtil.getInstance().getVibrator().vibrate(pattern, -1);
                            }
                        }
                    }
                }
                return false;
            }

            private void pinSpecialConversations() {
                String serviceId = ChatSession.getInstance().strategyResult.getUserServiceAccountId();
                if (serviceId != null) {
                    IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, serviceId, true, true, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.v("RongToTop", errorCode.msg);
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }
                    });
                }
                List<String> topOfficialIds = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();
                if (topOfficialIds != null) {
                    for (int i1 = 0; i1 < topOfficialIds.size(); i1++) {
                        IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, topOfficialIds.get(i1), true, true, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Log.v("RongToTop", errorCode.msg);
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {

                            }
                        });
                    }
                }
                // 有未读消息的官方会话置顶
                List<String> officialIds = EmojiResources.getEmojiNames();
                if (officialIds != null) {
                    for (int i1 = 0; i1 < officialIds.size(); i1++) {
                        int temp = i1;
                        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, officialIds.get(i1), new RongIMClient.ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                if (integer > 0) {
                                    IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, officialIds.get(temp), true, true, new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            Log.v("RongToTop", errorCode.msg);
                                        }

                                        @Override
                                        public void onSuccess(Boolean aBoolean) {

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                }
            }

            public static void showTextMessageDialog(Message messageWrepper, Activity activity) {
                TextMessage textMessage = (TextMessage) messageWrepper.getContent();
                CallExceptionDialog dialog = new CallExceptionDialog(activity, String.valueOf(textMessage.getContent()));
                dialog.show();
            }
        });
    }
}
