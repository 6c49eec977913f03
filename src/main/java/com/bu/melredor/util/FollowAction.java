/*
 * Performs the follow or unfollow server call on the io thread that FollowClickListener supplies,
 * choosing by the following flag captured when the dialog was built. On success it stores the new
 * state in SpUtils, shows a toast, and posts a FollowEventObject on the default EventBus so
 * listeners can update.
 */
package com.bu.melredor.util;

import com.ao.aoboo.R;
import com.bu.melredor.api.UnfollowApi;
import com.bu.melredor.api.FollowApi;
import com.melredor.bean.FollowRequest;
import com.melredor.bean.UnfollowRequest;

import org.greenrobot.eventbus.EventBus;
import rx.functions.Func1;
import app.util.SpUtils;
import app.util.ToastUtils2;

public class FollowAction implements Func1<Integer,Boolean> {
    public final FollowClickListener outer;

    public FollowAction(FollowClickListener outer) {
        this.outer = outer;
    }

    @Override
    public Boolean call(Integer x) {
        Boolean result;
        // true means the user was followed when the dialog opened, so this branch unfollows.
        if (outer.following) {
            result = UnfollowApi.unfollow(outer.context, new UnfollowRequest(outer.userId));//取消follow
            if (result) {
                // The key joins the prefix with the id. For userId "42" this writes follow_42 =
                // false, and the follow branch writes true to the same key.
                SpUtils.putBoolean("follow_" + outer.userId, false);
                ToastUtils2.showToast(outer.context.getResources().getString(R.string.UnFollow_Successfully));
                EventBus.getDefault().post(new DialogUtil.FollowEventObject(false));
            }
        } else {
            result = FollowApi.follow(outer.context, new FollowRequest(outer.userId));//follow
            if (result) {
                SpUtils.putBoolean("follow_" + outer.userId, true);
                ToastUtils2.showToast(outer.context.getResources().getString(R.string.Follow_Successfully));
                EventBus.getDefault().post(new DialogUtil.FollowEventObject(true));
            }
        }
        // On false, nothing is stored, shown or posted, and the stream's subscriber discards the
        // value.
        return result;
    }
}
