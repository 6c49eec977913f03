/*
 * Holds one process-wide store of mutable session and account state, reached through getInstance,
 * which other code reads and writes directly through public fields. No method here guards or
 * synchronizes these fields, so each holds whatever a caller last assigned, and most object and
 * boxed fields start null until set. The only logic is getEncodedParam, which looks a key up in
 * encodedParams and percent-encodes the value as UTF-8 only when containsChinese finds a character
 * in U+4E00–U+9FA5.
 */
package app.session;

import android.util.LruCache;

import com.bu.melredor.activity.MainActivity;
import com.melredor.bean.LotteryActivityInfo;
import com.melredor.bean.TagSelection;
import com.melredor.bean.FreeCallStatus;
import com.melredor.bean.UserInfo2;
import com.melredor.bean.UserBrief;
import com.melredor.bean.CoinStats;
import com.melredor.bean.CoinProduct;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.RechargeDialogInfo;
import com.melredor.bean.AppConfig;
import com.melredor.bean.UserProfile3;
import com.melredor.bean.OssPolicy;
import com.bu.melredor.bean.result.LoginResult;
import com.bu.melredor.bean.result.StrategyResult;
import com.bu.melredor.util.SocketIoUtils;

import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatSession {
    /**
     * The JVM initializes this holder class once, on first access, which is the first getInstance
     * call, so INSTANCE is created then and never replaced.
     */
    public static class SingletonHolder{
        public static final ChatSession INSTANCE = new ChatSession();
    }
    public static ChatSession getInstance(){
        return SingletonHolder.INSTANCE;
    }
    public UserInfo2 userProfile;
    public boolean connected=false;
    public String nickname;
    public String draft="";
    public String signature;
    public String gender;
    public LoginResult loginResult;
    public StrategyResult strategyResult;
    /**
     * Boxed flags such as this one and vipFlag start null, unlike userBlocked and vipCached;
     * unboxing a null one into a boolean throws NullPointerException.
     */
    public Boolean reviewPkg;
    public Boolean vipFlag;
    public TagSelection giftInfo;
    public FreeCallStatus callRecord;
    public CoinStats balanceInfo;
    public List<RechargeProduct> subscriptionProducts;
    public List<CoinProduct> giftList;
    public List<LotteryActivityInfo> roomList;
    public Boolean userBlocked=false;
    public RechargeProduct specialOffer;
    public List<RechargeProduct> recentUsers;
    public boolean messagePopupShowing;
    public List<RechargeProduct> rechargeProducts;
    public String channel="GP";
    public String accessToken="";
    public AppConfig appConfig;
    public RechargeProduct promotionProduct;
    public String tppOpenType;
    public int retryCount;
    public String microsoftTranslateKey;
    public String translateType;
    public Boolean vipCached=false;
    public boolean reconnecting=false;
    public List<UserBrief> followList;
    public RechargeDialogInfo versionInfo;
    public boolean cacheLoaded=false;
    public boolean permissionsHandled=false;
    /**
     * Android LruCache counts each entry as size 1 by default, so this holds at most 10 profiles
     * and evicts the least recently used one on the 11th put.
     */
    public LruCache<String, UserProfile3> conversationCache = new LruCache<>(10);
    public long lastHeartbeat=0;
    public Map<String, String> encodedParams=new HashMap<>();
    public List<Long> unlockedBroadcasterIds=new ArrayList<>();
    public String popupSenderId;
    public String customerServiceId;
    public String googleTranslateKey;

    public SocketIoUtils.MessageEventObject messageEvent;
    public SocketIoUtils.OnCallObject onCallListener;
    public Message lastMessage;
    public Message incomingMessage;
    public Long lastSeenTime;
    public Message popupMessage;
    public CommandMessage commandMessage;
    public OssPolicy configInfo;
    public Message pendingMessage;
    public String avatarUrl;
    public String roomId;
    public Integer freeChatBalance;
    public boolean vibrate=true;
    public long lastSync=0;
    public MainActivity mainActivity;
    public boolean popupAnimationOn=true;
    public boolean debug=false;
    public Long sessionStartTime;
    public int retryLimit=0;
    public int pollInterval=0;
    public int selectedRegionIndex=0;
    public int unreadCount;
    /** Seconds counted by the message popup's auto-close timer (BaseActivity); apart from unreadCount. */
    public int popupTicks;
    public long initTime;
    public boolean muted;
    /** Agora App ID the call screen hands to RtcEngine.create (null with the stand-in engine, which needs none). */
    public String agoraAppId;
    public List<String> pendingIds=new ArrayList<>();
    public boolean callDialogAnimationOn=true;
    public boolean paused=false;
    public boolean inBackgroundFlag=false;
    public boolean typingFlag=false;
    public boolean notifyFlag=true;
    public HashMap<Integer, String> idToName=new HashMap<>();
    /**
     * Points at the map idToName held at construction; if idToName is later reassigned, this still
     * refers to the old map, which stays reachable only while something else holds it.
     */
    public WeakReference<HashMap<Integer, String>> weakNameMap=new WeakReference<>(idToName);
    public HashMap<String, RechargeProduct> productByOrderNo=new HashMap<>();
    public boolean callInProgress;
    public boolean lockedFlag=false;
    public boolean payConnectToastShown=false;

    /**
     * Returns "" for a null map, a missing key or a null value, and also when encoding throws. A
     * value with no matching character is returned unchanged, so "a b" stays "a b", while "a"
     * followed by U+4E2D becomes "a%E4%B8%AD", and any space in such a value becomes "+".
     */
    public String getEncodedParam(String key){
        if (encodedParams!=null&&encodedParams.get(key)!=null){
            if (containsChinese(encodedParams.get(key))){
                try {
                   return URLEncoder.encode(encodedParams.get(key), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return "";
                }
            }
            return encodedParams.get(key);
        }
        return "";
    }

    public boolean containsChinese(String chinese) {
        // The pattern is compiled on every call, and find() succeeds on the first match anywhere,
        // so one ideograph among Latin text is enough; getEncodedParam never passes null here.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(chinese);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
