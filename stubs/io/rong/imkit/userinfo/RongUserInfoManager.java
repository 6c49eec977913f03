/* Stand-in for RongCloud io.rong.imkit.userinfo.RongUserInfoManager (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.userinfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.RongStandIn;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private final Set<String> asked = new HashSet<>();
    private UserDataProvider.UserInfoProvider provider;
    private boolean cacheEnabled;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        // This stub stores the flag but never reads it, so fetched info is always cached, while
        // IMKit uses it to decide whether user info is cached.
        this.cacheEnabled = isCacheUserInfo;
    }

    /** Cached info, else asks the provider once per id (it may answer later via refreshUserInfoCache). */
    public synchronized UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = cache.get(userId);
        if (info == null && provider != null && asked.add(userId)) {
            info = provider.getUserInfo(userId);
            if (info != null) cache.put(userId, info);
        }
        return info;
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null) return;
        synchronized (this) {
            cache.put(info.getUserId(), info);
        }
        RongStandIn.notifyConversationsChanged();
    }
}
