/*
 * Runs the block or unblock server request for the listener's user on the calling thread and
 * returns whether it succeeded. Only a successful request is mirrored into the IM client's
 * blacklist. The callbacks for that blacklist change then update userBlocked and the cached list.
 */
package com.bu.melredor.util;

import android.util.Log;

import com.bu.melredor.api.ActionApi;
import com.bu.melredor.api.ChatAuthChecker;
import com.melredor.bean.BlockUserRequest;
import com.melredor.bean.ComplaintRequest;

import io.rong.imlib.RongIMClient;

import rx.functions.Func1;

import app.session.ChatSession;

/**
 * Toggles the block state from userBlocked, which the dialog's block-list fetch sets. The IM
 * blacklist changes only after the server request succeeds.
 */
public class BlockAction implements Func1<Integer,Boolean> {
    public final BlockClickListener outer;

    public BlockAction(BlockClickListener outer) {
        this.outer = outer;
    }

    @Override
    public Boolean call(Integer x) {
        Boolean result;
        // userBlocked is shared across the app, so this reads whatever the last block-list fetch
        // or blacklist callback left there.
        if (ChatSession.getInstance().userBlocked) {
            // Long.parseLong throws NumberFormatException for a non-numeric id, and that error
            // reaches the subscriber's error action in BlockClickListener.
            result = ChatAuthChecker.checkChatAuth(outer.context, new BlockUserRequest(Long.parseLong(outer.userId)));//取消黑名单
            if (result) {
                RongIMClient.getInstance().removeFromBlacklist(outer.userId, new UnblockCallback(this));
            }else {
                Log.v("blocklog","取消屏蔽失败");

            }
        } else {
            result = ActionApi.handleAction(outer.context, new ComplaintRequest(Long.valueOf(outer.userId), "Block"));//加入黑名单
            if (result) {
                RongIMClient.getInstance().addToBlacklist(outer.userId, new BlockCallback(this));
            }
        }
        // On false, no IM call is made, so userBlocked and the cached list stay as they were.
        return result;
    }
}
