package com.bu.melredor.util;

import androidx.lifecycle.LifecycleOwner;

import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.melredor.bean.BlockListRequest;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.rong.imlib.RongIMClient;

import io.reactivex.schedulers.Schedulers;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.session.ChatSession;
import app.util.ToastUtils2;

/**
 * Runs after the IM blacklist add succeeds. It sets userBlocked, then refetches the server block
 * list so BlockSubscriber can cache the blocked profile.
 */
public class BlockCallback extends RongIMClient.OperationCallback {
    public final BlockAction outer;

    public BlockCallback(BlockAction outer) {
        this.outer = outer;
    }

    @Override public void onSuccess() {
        ChatSession.getInstance().userBlocked = true;
        ToastUtils2.showToast(outer.outer.context.getResources().getString(R.string.Block_Successfully));
        // userBlocked was set just above, so this always runs. The context must be a LifecycleOwner
        // for the cast.
        if (ChatSession.getInstance().userBlocked)
            ApiClient.getInstance()
                    .createService(ApiService.class)
                    .observeBlockList(ApiClient.toJsonBody(new BlockListRequest()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) outer.outer.context)))
                    .subscribe(new BlockSubscriber(this));
    }

    @Override public void onError(RongIMClient.ErrorCode errorCode) {}
}
