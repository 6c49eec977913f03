/*
 * Handles the block-list refetch that BlockCallback starts after a successful block. It reaches
 * the blocked user's id through the outer chain BlockCallback, BlockAction, BlockClickListener. It
 * copies the matching server entry into DialogUtil's shared currentUser, then stores that profile
 * at the front of the BLOCKLIST JSON kept in SpUtils, unless it is already there.
 */
package com.bu.melredor.util;

import com.melredor.bean.BaseBean;
import com.melredor.bean.BroadcasterProfile;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import observer.ApiObserver;
import app.session.ChatSession;
import app.util.SpUtils;

public class BlockSubscriber extends ApiObserver<BaseBean<List<BroadcasterProfile>>> {
    public final BlockCallback outer;

    public BlockSubscriber(BlockCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onNext(BaseBean<List<BroadcasterProfile>> bean) {
        // A response that is not ok, or an empty list, changes nothing.
        if (bean.isOk() && bean.getData().size() > 0) {
            for (int i = 0; i < bean.getData().size(); i++) {
                //判断当前userId是否在返回的黑名单
                if (outer.outer.outer.userId.equals(bean.getData().get(i).getBroadcasterId())) ChatSession.getInstance().userBlocked = outer.outer.outer.userId.equals(bean.getData().get(i).getBroadcasterId());
                else
                {
                    // Entries for other users are skipped, so only the matching entry touches
                    // currentUser and the cache.
                    continue;
                }

                    // These copies overwrite the shared profile that UnblockCallback later
                    // compares against when removing the entry.
                    DialogUtil.getCurrentUser().setRegisterCountry(bean.getData().get(i).getRegisterCountry()) ;
                    DialogUtil.getCurrentUser().setBroadcasterId(bean.getData().get(i).getBroadcasterId())  ;
                    DialogUtil.getCurrentUser().setGender(bean.getData().get(i).getGender());
                    DialogUtil.getCurrentUser().setAvatar(bean.getData().get(i).getAvatar());
                    DialogUtil.getCurrentUser().setAge(bean.getData().get(i).getAge());
                    DialogUtil.getCurrentUser().setNickName(bean.getData().get(i).getNickName());

                    Gson gson = new Gson();

                    SpUtils.getString("BLOCKLIST", "");
                    List<BroadcasterProfile> block =  gson.fromJson(
                            SpUtils.getString("BLOCKLIST", ""),
                            new BlockListTypeToken(this).getType());

                    // Gson returns null for an empty string, which is the default when nothing has
                    // been cached yet.
                    if (block == null)  block = new ArrayList<>();

                    // contains relies on BroadcasterProfile.equals, and a hit returns from onNext
                    // at once, which also ends the loop.
                    if (block.contains(DialogUtil.getCurrentUser())) return;
                    else
                    { block.add(0, DialogUtil.getCurrentUser());
                        // add(0, ...) keeps the most recently blocked user first, and the whole
                        // list is written back as one JSON string.
                        SpUtils.putString("BLOCKLIST", gson.toJson(block));

                    }

            }

        }
    }
}
