/*
 * Holds a fixed table from two-letter keys to class-style names in one static map, filled by a
 * single initializer. The map starts empty, so every lookup through nameMap returns null until
 * initNameMap has run.
 */
package app.util;

import java.util.HashMap;

public class ClassNameRegistry {

    /**
     * Public and mutable, so any caller can add or replace entries. Lookups of keys not listed
     * below return null.
     */
    public static HashMap<String, String> nameMap = new HashMap<>();

    /**
     * Each put replaces any existing value for the same key. Calling this more than once therefore
     * leaves the map with the same 65 entries instead of growing it.
     */
    public static void initNameMap() {
        nameMap.put("Aa", "AnchorBean");
        nameMap.put("Ab", "AddFriend");
        nameMap.put("Ac", "AppConfig");
        nameMap.put("Ad", "AppsFlyerArgs");
        nameMap.put("Ae", "AvailableCoinsBean");
        nameMap.put("Af", "BannerInfo");
        nameMap.put("Ag", "BlockListBean");
        nameMap.put("Ah", "BlockOrReport");
        nameMap.put("Ai", "BroadcasterWallTagList");
        nameMap.put("Aj", "CallLogBean");
        nameMap.put("Ak", "CallResult");
        nameMap.put("Al", "CallResultBean");
        // "Ao" is put before "Am" and "An". The order has no effect, because a HashMap does not
        // keep insertion order.
        nameMap.put("Ao", "CallsList");
        nameMap.put("Am", "CancelBlock");
        nameMap.put("An", "CancelFriend");
        nameMap.put("Ap", "ChannelNameBean");
        nameMap.put("Aq", "ChatRecordBean");
        nameMap.put("Ar", "Coins");
        nameMap.put("As", "CoinsBean");
        nameMap.put("At", "CountData");
        nameMap.put("Au", "EvaluationTabBean");
        nameMap.put("Av", "ExtraInfo");
        nameMap.put("Aw", "FileBody");
        nameMap.put("Ax", "FlashChatConfig");
        nameMap.put("Ay", "FriendsList");
        nameMap.put("Az", "UserInfo");
        nameMap.put("Ba", "TagDetails");
        nameMap.put("Bb", "FriendsListResult");
        nameMap.put("Bc", "GenderMatchCoin");
        nameMap.put("Bd", "GetGoods");
        nameMap.put("Be", "GetRechargeInfo");
        nameMap.put("Bf", "Gift");
        nameMap.put("Bg", "GiftMsg");
        nameMap.put("Bh", "GoodsResult");
        nameMap.put("Bi", "LogBean");
        nameMap.put("Bj", "MediaList");
        nameMap.put("Bk", "OrderDataBean");
        nameMap.put("Bl", "OrderNoArgsBean");
        nameMap.put("Bm", "OrderParameterBean");
        nameMap.put("Bn", "OssResult");
        nameMap.put("Bo", "OtherRequestBean");
        nameMap.put("Bp", "PayChannelBean");
        nameMap.put("Bq", "PaypalCreateBean");
        nameMap.put("Br", "PaypalRequestBean");
        nameMap.put("Bs", "Presented");
        nameMap.put("Bt", "RankSearchBean");
        nameMap.put("Bu", "RearCameraConfigBean");
        nameMap.put("Bv", "RechargeSearchBean");
        nameMap.put("Bw", "RecommendList");
        nameMap.put("Bx", "ReportDialogBean");
        nameMap.put("By", "SavaBasicInfo");
        nameMap.put("Bz", "SaveUserInfo");
        nameMap.put("Ca", "SingleCard");
        // "Cb" and "Cc" both map to "StrongGuide", so looking up a key from this name gives no
        // single answer.
        nameMap.put("Cb", "StrongGuide");
        nameMap.put("Cc", "StrongGuide");
        nameMap.put("Cd", "TabTitleBean");
        nameMap.put("Ce", "UpdateAvatar");
        nameMap.put("Cf", "UpdateAvatarResult");
        nameMap.put("Cg", "UserDetail");
        nameMap.put("Ch", "SwitchNotDisturbBean");
        nameMap.put("Ci", "UserExtraInfo");
        nameMap.put("Cj", "UserInvitation");
        nameMap.put("Ck", "UserOssPolicy");
        nameMap.put("Cl", "FlashChatBean");
        nameMap.put("Cm", "BroadcasterMaskConfigModel");
    }
}
