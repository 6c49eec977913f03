package com.bu.melredor.util;

import com.ao.aoboo.R;
import com.melredor.bean.BroadcasterProfile;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import app.session.ChatSession;
import app.util.SpUtils;
import app.util.ToastUtils2;

/**
 * Runs after the IM blacklist removal succeeds. It clears userBlocked and removes the current user
 * from the cached BLOCKLIST JSON.
 */
public class UnblockCallback extends RongIMClient.OperationCallback {
    public final BlockAction outer;

    public UnblockCallback(BlockAction outer) {
        this.outer = outer;
    }

    @Override public void onSuccess() {
        ChatSession.getInstance().userBlocked = false;
        ChatSession.getInstance().userBlocked = false;


        Gson gson = new Gson();
            List<BroadcasterProfile> blocks = null;

        SpUtils.getString("BLOCKLIST", "");
        blocks = gson.fromJson(
                SpUtils.getString("BLOCKLIST", ""),
                new UnblockListTypeToken(this).getType());

        // Gson returns null for the empty default, so start from an empty list.
        if (blocks == null) blocks = new ArrayList<>();
            for (int i=0;i<blocks.size();i++)
            {
                // Matching depends on BroadcasterProfile.equals against DialogUtil's currentUser.
                // Only the first equal entry is removed.
                if (blocks.get(i).equals(DialogUtil.getCurrentUser()))
                {
                    blocks.remove(i);
                    break;
                }
            }
        SpUtils.putString("BLOCKLIST", gson.toJson(blocks));

        ToastUtils2.showToast(outer.outer.context.getResources().getString(R.string.UnBlock_Successfully));
    }

    /**
     * Errors are ignored, and userBlocked and the cached list stay unchanged.
     */
    @Override public void onError(RongIMClient.ErrorCode errorCode) {}
}
