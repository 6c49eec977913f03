/*
 * Declares every endpoint the app calls, in two styles. Call methods run either blocking with
 * execute() on a worker thread, as in ActionApi and AgoraUidApi, or with enqueue, as in
 * SettingActivity, whose callbacks ApiClient posts to the main thread. Observable methods come
 * from RxJava2CallAdapterFactory.create(): nothing is sent until subscription, and the request
 * runs on the subscribing thread unless a scheduler is applied. Each new subscription sends the
 * request again. A proxy is made with ApiClient.getInstance().createService.
 */
package com.bu.melredor.api;

import com.bu.melredor.bean.result.LoginResult;
import com.bu.melredor.bean.result.StrategyResult;
import com.melredor.bean.AppConfig;
import com.melredor.bean.AttributionInfo;
import com.melredor.bean.AvatarInfo;
import com.melredor.bean.BalanceInfo;
import com.melredor.bean.BaseBean;
import com.melredor.bean.BlockUserRequest;
import com.melredor.bean.BroadcasterDetail;
import com.melredor.bean.BroadcasterDetailResponse;
import com.melredor.bean.BroadcasterProfile;
import com.melredor.bean.BroadcasterRef;
import com.melredor.bean.ChannelImageInfo;
import com.melredor.bean.CoinAmount;
import com.melredor.bean.CoinBalance;
import com.melredor.bean.CoinProduct;
import com.melredor.bean.ComplaintRequest;
import com.melredor.bean.FaqData;
import com.melredor.bean.FollowRequest;
import com.melredor.bean.GuardianContribution;
import com.melredor.bean.InstallReferrerInfo;
import com.melredor.bean.InvitationPayRequest;
import com.melredor.bean.LotteryActivityInfo;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.MediaItem3;
import com.melredor.bean.MediaUpdateRequest;
import com.melredor.bean.ModeHolder;
import com.melredor.bean.NotDisturbSettings;
import com.melredor.bean.MonthRankBean;
import com.melredor.bean.MonthlyRank;
import com.melredor.bean.OrderDataBean;
import com.melredor.bean.OrderStatusBean;
import com.melredor.bean.OssPolicy;
import com.melredor.bean.PageRequest;
import com.melredor.bean.PayChannelBean;
import com.melredor.bean.PayChannelConfig;
import com.melredor.bean.PaypalCreateResult;
import com.melredor.bean.RearCameraConfigBean;
import com.melredor.bean.RechargeDialogInfo;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.SubscriptionPayRequest;
import com.melredor.bean.TypeInfo;
import com.melredor.bean.UnfollowRequest;
import com.melredor.bean.UserBrief;
import com.melredor.bean.UserExtraInfo;
import com.melredor.bean.UserInfo2;
import com.melredor.bean.UserLevelInfo;
import com.melredor.bean.UserProfile;
import com.melredor.bean.UserProfile2;
import com.melredor.bean.VersionedItemList;
import com.melredor.bean.VideoCallInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's REST API. Every path is "api/" + the method name; scalar parameters go as query
 * parameters of a GET, a bean or RequestBody goes as the JSON body of a POST. Every reply is the
 * BaseBean envelope {code, key, msg, data}.
 */
public interface ApiService {

    // ---- user ----

    @POST("api/guestLogin")
    Call<BaseBean<LoginResult>> guestLogin(@Body RequestBody body);

    @GET("api/getUserInfo")
    Call<BaseBean<UserInfo2>> getUserInfo(@Query("userId") String userId);

    @GET("api/fetchRandomBroadcaster")
    Call<BaseBean<UserInfo2>> fetchRandomBroadcaster();

    @GET("api/fetchStringByUserId")
    Call<BaseBean<String>> fetchStringByUserId(@Query("userId") String userId);

    /**
     * The list is sent as a JSON array body; data is a String-to-String map as the server returns
     * it.
     */
    @POST("api/fetchUserMapByIds")
    Call<BaseBean<Map<String, String>>> fetchUserMapByIds(@Body List<String> userIds);

    @GET("api/fetchUserExtraInfo")
    Call<BaseBean<UserExtraInfo>> fetchUserExtraInfo(@Query("userId") String userId);

    /**
     * Paging is described by the PageRequest body, not by query parameters.
     */
    @POST("api/fetchUserBriefList")
    Call<BaseBean<List<UserBrief>>> fetchUserBriefList(@Body PageRequest pageRequest);

    /**
     * Follow, unfollow and block each take their own request bean and return only a Boolean in
     * data.
     */
    @POST("api/postFollowRequest")
    Call<BaseBean<Boolean>> postFollowRequest(@Body FollowRequest followRequest);

    @POST("api/postUnfollowRequest")
    Call<BaseBean<Boolean>> postUnfollowRequest(@Body UnfollowRequest unfollowRequest);

    @POST("api/postBlockUserRequest")
    Call<BaseBean<Boolean>> postBlockUserRequest(@Body BlockUserRequest blockUserRequest);

    /**
     * ActionApi.handleAction calls this and looks only at the envelope code, not at data.
     */
    @POST("api/postComplaint")
    Call<BaseBean<Boolean>> postComplaint(@Body ComplaintRequest complaintRequest);

    @POST("api/postAvatarInfo")
    Call<BaseBean<MediaItem3>> postAvatarInfo(@Body AvatarInfo avatarInfo);

    @POST("api/updateMedia")
    Call<BaseBean<List<MediaItem2>>> updateMedia(@Body MediaUpdateRequest mediaUpdateRequest);

    /**
     * Writes take UserProfile2, a different bean from the UserProfile the wall endpoints return.
     */
    @POST("api/updateProfile")
    Call<BaseBean<Boolean>> updateProfile(@Body UserProfile2 userProfile);

    @POST("api/postBooleanAd")
    Call<BaseBean<Boolean>> postBooleanAd(@Body AttributionInfo attributionInfo);

    @POST("api/submitInstallReferrer")
    Call<BaseBean<Boolean>> submitInstallReferrer(@Body InstallReferrerInfo installReferrerInfo);

    /** Deletes the current account. */
    @GET("api/postBooleanFlag")
    Call<BaseBean<Boolean>> postBooleanFlag();

    /** Do-not-disturb switches of the current user (calls, messages). */
    @POST("api/updateNotDisturb")
    Call<BaseBean<Boolean>> updateNotDisturb(@Body NotDisturbSettings settings);

    @POST("api/updateSwitch")
    Call<BaseBean<Boolean>> updateSwitch(@Body ModeHolder modeHolder);

    /**
     * The code travels as the "invitationCode" query parameter of a GET.
     */
    @GET("api/fetchBooleanByInvitation")
    Call<BaseBean<Boolean>> fetchBooleanByInvitation(@Query("invitationCode") String invitationCode);

    @GET("api/heartbeat")
    Call<BaseBean<Boolean>> heartbeat();

    // ---- config ----

    @GET("api/fetchConfigByVersion")
    Call<BaseBean<VersionedItemList>> fetchConfigByVersion(@Query("ver") int ver);

    /**
     * StrategyResult, like LoginResult, comes from com.bu.melredor.bean.result rather than
     * com.melredor.bean.
     */
    @GET("api/fetchStrategy")
    Call<BaseBean<StrategyResult>> fetchStrategy();

    @GET("api/fetchRechargeDialogInfo")
    Call<BaseBean<RechargeDialogInfo>> fetchRechargeDialogInfo();

    /** The strong guide's app (ChatSession.appConfig), shown when the strategy's isSwitchStrongGuide is on. */
    @GET("api/fetchStrongGuide")
    Call<BaseBean<AppConfig>> fetchStrongGuide();

    @GET("api/fetchLotteryActivityList")
    Call<BaseBean<List<LotteryActivityInfo>>> fetchLotteryActivityList();

    @GET("api/fetchOssPolicy")
    Call<BaseBean<OssPolicy>> fetchOssPolicy();

    /**
     * The TypeInfo body is the only input; data is a plain list of strings.
     */
    @POST("api/fetchStringList")
    Call<BaseBean<List<String>>> fetchStringList(@Body TypeInfo typeInfo);

    // ---- anchors ----

    @GET("api/fetchWallPage")
    Call<BaseBean<List<UserProfile>>> fetchWallPage(@Query("tag") String tag, @Query("subTag") String subTag,
                                                    @Query("page") int page);

    /**
     * Same query parameters as fetchWallPage plus "region". page is a primitive int, so it is
     * always sent, and 0 goes as "0".
     */
    @GET("api/fetchRegionWallPage")
    Call<BaseBean<List<UserProfile>>> fetchRegionWallPage(@Query("tag") String tag, @Query("subTag") String subTag,
                                                          @Query("page") int page, @Query("region") String region);

    // ---- goods ----

    @GET("api/fetchCoinProducts")
    Call<BaseBean<ArrayList<CoinProduct>>> fetchCoinProducts();

    /**
     * fetchRechargeProduct returns one product and fetchRechargeProductList a list, both from a
     * SubscriptionPayRequest body.
     */
    @POST("api/fetchRechargeProduct")
    Call<BaseBean<RechargeProduct>> fetchRechargeProduct(@Body SubscriptionPayRequest request);

    @POST("api/fetchRechargeProductList")
    Call<BaseBean<List<RechargeProduct>>> fetchRechargeProductList(@Body SubscriptionPayRequest request);

    /**
     * This and fetchRechargeProductsByInvitation take the same InvitationPayRequest and differ
     * only by path.
     */
    @POST("api/fetchRechargeProducts")
    Call<BaseBean<List<RechargeProduct>>> fetchRechargeProducts(@Body InvitationPayRequest request);

    @POST("api/fetchRechargeProductsByInvitation")
    Call<BaseBean<List<RechargeProduct>>> fetchRechargeProductsByInvitation(@Body InvitationPayRequest request);

    @POST("api/fetchSubscriptionProducts")
    Call<BaseBean<List<RechargeProduct>>> fetchSubscriptionProducts(@Body PayChannelConfig payChannelConfig);

    /**
     * Takes a ready RequestBody, so the caller builds the JSON, for instance with
     * ApiClient.toJsonBody.
     */
    @POST("api/uploadPurchaseLog")
    Call<BaseBean<Boolean>> uploadPurchaseLog(@Body RequestBody body);

    // ---- calls and gifts ----

    @GET("api/sendGift")
    Call<BaseBean<CoinAmount>> sendGift(@Query("channelName") String channelName, @Query("giftCode") String giftCode,
                                        @Query("remark") String remark, @Query("num") int num,
                                        @Query("toUserId") String toUserId);

    @GET("api/hangUp")
    Call<BaseBean<Boolean>> hangUp(@Query("channelName") String channelName, @Query("handUpReason") int handUpReason,
                                   @Query("oppositeUserId") String oppositeUserId);

    @GET("api/checkChannel")
    Call<BaseBean<Boolean>> checkChannel(@Query("channelName") String channelName);

    /**
     * Called by AgoraUidApi.checkAgoraUid, which maps anything but code 0 with data TRUE to false.
     */
    @GET("api/checkAgoraUid")
    Call<BaseBean<Boolean>> checkAgoraUid(@Query("userId") String userId);

    /**
     * A POST with a ChannelImageInfo body; getCallDetail below is a separate Rx endpoint with its
     * own reply bean.
     */
    @POST("api/fetchCallDetail")
    Call<BaseBean<BroadcasterDetail>> fetchCallDetail(@Body ChannelImageInfo channelImageInfo);

    // ---- Rx (io.reactivex.Observable) ----

    @POST("api/observeBlockList")
    Observable<BaseBean<List<BroadcasterProfile>>> observeBlockList(@Body RequestBody body);

    /**
     * Each subscription sends one POST, so subscribing twice sends the order request twice.
     */
    @POST("api/createOrder")
    Observable<BaseBean<OrderDataBean>> createOrder(@Body RequestBody body);

    @POST("api/createTppOrder")
    Observable<BaseBean<PaypalCreateResult>> createTppOrder(@Body RequestBody body);

    @GET("api/getPayChannels")
    Observable<BaseBean<PayChannelBean>> getPayChannels();

    /**
     * With a raw BaseBean, Gson fills data as a generic value (Boolean, Double, String, map or
     * list), so callers cast it themselves.
     */
    @POST("api/verifyPurchase")
    Observable<BaseBean> verifyPurchase(@Body RequestBody body);

    @GET("api/getCoinBalance")
    Observable<BaseBean<CoinBalance>> getCoinBalance();

    /**
     * orderNo is the value WebViewActivity returns to its caller after a pay page closes.
     */
    @GET("api/getOrderStatus")
    Observable<BaseBean<OrderStatusBean>> getOrderStatus(@Query("orderNo") String orderNo);

    @POST("api/fetchBalance")
    Observable<BaseBean<BalanceInfo>> fetchBalance(@Body BroadcasterRef broadcasterRef);

    @POST("api/getCallDetail")
    Observable<BaseBean<BroadcasterDetailResponse>> getCallDetail(@Body RequestBody body);

    /**
     * Raw BaseBean like verifyPurchase, so only the envelope fields keep their types.
     */
    @POST("api/submitCallEvaluation")
    Observable<BaseBean> submitCallEvaluation(@Body RequestBody body);

    /**
     * Replies with the same VideoCallInfo bean as createChannel.
     */
    @POST("api/quickMatch")
    Observable<BaseBean<VideoCallInfo>> quickMatch(@Body RequestBody body);

    /** Creates an outgoing call's channel: body {toUserId, fromPage}; data = the channel (channelName, rtcToken, ...). */
    @POST("api/createChannel")
    Call<BaseBean<VideoCallInfo>> createChannel(@Body RequestBody body);

    /** Opens (buys) the rear camera; data Boolean.TRUE when it is open. */
    @POST("api/openRearCamera")
    Observable<BaseBean> openRearCamera(@Body RequestBody body);

    @POST("api/searchGuardian")
    Observable<BaseBean<GuardianContribution>> searchGuardian(@Body RequestBody body);

    /** Rich (user) leaderboard. */
    @POST("api/getRichRank")
    Observable<BaseBean<MonthRankBean>> getRichRank(@Body RequestBody body);

    /** Anchor leaderboard. */
    @POST("api/getBroadcasterRank")
    Observable<BaseBean<MonthRankBean>> getBroadcasterRank(@Body RequestBody body);

    /**
     * The rich and anchor ranks reply with MonthRankBean, but this one replies with MonthlyRank,
     * so the couple page parses a different bean.
     */
    @POST("api/getCoupleRank")
    Observable<BaseBean<MonthlyRank>> getCoupleRank(@Body RequestBody body);

    @GET("api/getRearCameraConfig")
    Observable<BaseBean<RearCameraConfigBean>> getRearCameraConfig();

    @GET("api/getFaq")
    Observable<BaseBean<FaqData>> getFaq();

    @GET("api/getUserLevel")
    Observable<BaseBean<UserLevelInfo>> getUserLevel();
}
