/*
 * Supplies user names and avatars to the Rong IM kit by loading them off the main thread instead
 * of returning them directly. getUserInfo starts an RxJava chain that fetches the record on the io
 * scheduler and converts it to a Rong UserInfo. It then switches to the main thread and pushes the
 * result into RongUserInfoManager's cache. The method itself returns null at once, so the kit
 * receives the data only through that cache refresh.
 */
package app.conversationlist;

import android.net.Uri;
import android.util.Log;

import com.bu.melredor.api.PriceFormatter;
import com.melredor.bean.UserInfo2;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.model.UserInfo;


import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 定制的会话列表  场景:头像用户昵称加载显示
 *
 */
public class RongUserInfoProvider implements UserDataProvider.UserInfoProvider {
    @Override
    public UserInfo getUserInfo(String s) {

        //示例:以下是通过其它异步方式获取昵称和头像的操作

        Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, UserInfo>() {
            @Override
            public UserInfo call(Integer integer) {
                // This map step runs on an io thread because of subscribeOn, so the blocking fetch
                // does not stall the UI.
                UserInfo2  userInfo = PriceFormatter.fetchUserInfoQuiet(s);
                UserInfo userInfo1= null;
                if (userInfo != null) {
                    Log.v("是否执行","111" + userInfo.getNickname());
                        // Uri.parse needs a non-null string, so a missing thumbnail URL falls back
                        // to an empty Uri.
                        if (userInfo.getAvatarThumbUrl() != null) {
                            Log.v("是否执行","11122");
                            userInfo1 = new UserInfo(userInfo.getUserId(), userInfo.getNickname(), Uri.parse(userInfo.getAvatarThumbUrl()));
                        }else {
                            Log.v("是否执行","1112233");
                            userInfo1 = new UserInfo(userInfo.getUserId(),userInfo.getNickname(),Uri.parse(""));
                        }



                } else {
                    Log.v("是否执行","111" );
                    // When the fetch yields nothing, a placeholder with id "null" and an empty
                    // name is still cached rather than skipping the refresh.
                    userInfo1 = new UserInfo("null","",Uri.parse(""));
                }
                return userInfo1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInfo>() {
            @Override
            public void call(UserInfo userInfo) {
                // This runs on the main thread because of observeOn; refreshing the cache is the
                // only way the loaded name and avatar reach the kit.
                RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
            }
        });


        // Returns before the fetch finishes, so callers see this user only after the cache refresh
        // above.
        return null;
    }


}
