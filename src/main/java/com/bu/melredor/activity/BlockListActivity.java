/*
 * Shows the user's block list in a pull-to-refresh RecyclerView. onCreate runs initView, then
 * initData, which starts a refresh; the refresh listener calls loadBlockedList. That method
 * fetches the list from the server on an IO thread and merges it with a copy cached in SpUtils
 * under "BLOCKLIST". On completion it redraws the adapter and the empty-state image. blockedUsers
 * is the one list shared by the merge step and BlockAdapter. Tapping a row fetches that
 * broadcaster's status in the background and opens AnchorDetailActivity with it.
 */
package com.bu.melredor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.OnlineStatusApi;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BroadcasterProfile;
import com.melredor.bean.BaseBean;
import com.melredor.bean.BlockListRequest;
import com.bu.melredor.mvpview.TitleView;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.ActivityHelper;
import app.util.SpUtils;
import app.util.ToastUtils2;

import io.reactivex.disposables.Disposable;
import observer.ApiObserver;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BlockListActivity extends BaseActivity {

  public LinearLayoutManager layoutManager;
  public TitleView titleView;
  public ImageView emptyView;
  public XRefreshView refreshView;
  public BlockAdapter adapter;
  public RecyclerView recyclerView;
  /**
   * Reset in onSubscribe at the start of every request and set in onNext for one response code.
   * onComplete reads it to decide whether to leave for SplashActivity.
   */
  public boolean needsLogin = false;
  /**
   * Backing list for BlockAdapter. onNext may replace it with the list decoded from the cache, and
   * the adapter picks that up because it reads this field on every call.
   */
  public List<BroadcasterProfile> blockedUsers = new ArrayList<>();

  public final void initView() {
    ActivityHelper.setTranslucentForView(this, 0, titleView = findViewById(R.id.title_view));
    emptyView = findViewById(R.id.iv_empty);
    refreshView = findViewById(R.id.blocked_list_refresh_view);
    recyclerView = findViewById(R.id.blocked_list);

    layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new BlockAdapter();
    recyclerView.setAdapter(adapter);
  }

  public final void initData() {
    // initData runs from both onCreate and onResume. Each time the screen resumes, the title bar
    // is restyled, the refresh listener is registered again and a new refresh starts.
    refreshView.startRefresh();
    titleView.setBackgroundColor(Color.parseColor("#292838"));
    titleView.setBackListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    titleView.getTitle().setText(R.string.blocked_list);

    refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
      @Override public void onRefresh() {

      }

      // The list is emptied and redrawn before loading, so old rows are not shown while the
      // request runs. onLoadMore does nothing, so there is no paging.
      @Override public void onRefresh(boolean isPullDown) {
        if (blockedUsers != null) {
          blockedUsers.clear();
          adapter.notifyDataSetChanged();
        }
        loadBlockedList();
      }

      @Override public void onHeaderMove(double fraction, int moveYDistance) {

      }

      @Override public void onLoadMore(boolean isPullDown) {

      }
    });
  }

  public void openAnchorDetail(String oid) {
    // Observable.just(1) only starts the chain: fetchStatus runs on an IO thread, and its result
    // is handled on the main thread. A null status opens nothing.
    Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, String>() {
      @Override public String call(Integer integer) {
        return OnlineStatusApi.fetchStatus(BlockListActivity.this, oid);
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
      @Override public void call(String status) {
        if (status != null) {
          Intent intent = new Intent(getContext(), AnchorDetailActivity.class);
          intent.putExtra("user_id", oid);
          intent.putExtra("status", status);
          startActivity(intent);
        }
      }
    });
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_block_list);
    initView();
    initData();
  }

  @Override public void onResume() {
    super.onResume();
    initData();
  }

  public void loadBlockedList() {
    emptyView.setVisibility(View.GONE);
    // Posts an empty BlockListRequest as JSON. AutoDispose ties the subscription to the lifecycle
    // of getContext(), so these view-touching callbacks stop when it ends. The empty image stays
    // hidden until onComplete decides again.
    ApiClient.getInstance().createService(ApiService.class).observeBlockList(ApiClient.toJsonBody(new BlockListRequest()))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) getContext())))
        .subscribe(new ApiObserver<BaseBean<List<BroadcasterProfile>>>() {
          @Override public void onSubscribe(Disposable d) {
            needsLogin = false;
            super.onSubscribe(d);
          }

          @Override public void onNext(BaseBean<List<BroadcasterProfile>> profileBaseBean) {
            if (profileBaseBean.isOk()) {

              Gson gson = new Gson();

              // Merge the cached block list with the server result and cache the union
              if (!SpUtils.getString("BLOCKLIST", "").equals("")) {
                blockedUsers = gson.fromJson(SpUtils.getString("BLOCKLIST", ""), new TypeToken<List<BroadcasterProfile>>() {
                }.getType());
              }
              if (profileBaseBean.getData().size() > 0) {
                for (int i = 0; i <= profileBaseBean.getData().size() - 1; i++) {
                  if (!blockedUsers.contains(profileBaseBean.getData().get(i))) {
                    blockedUsers.add(0, profileBaseBean.getData().get(i));
                  }
                }
                // The union is written back only when the server returned at least one entry. An
                // empty server list leaves the cache unchanged, and the cached entries are still
                // shown.
                SpUtils.putString("BLOCKLIST", gson.toJson(blockedUsers));
              }
            } else if (profileBaseBean.getCode() != null) {
              // Only this exact code sets needsLogin; other codes, and a null code, leave the list
              // as it is.
              if (profileBaseBean.getCode() == 10010003) {
                needsLogin = true;
              }
            }
          }

          // Runs after onNext, so the empty image and the adapter reflect the merged list. The
          // refresh indicator is stopped before any navigation.
          @Override public void onComplete() {
            if (adapter != null) {
              if (blockedUsers.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
              } else {
                emptyView.setVisibility(View.GONE);
              }

              adapter.notifyDataSetChanged();
            }
            refreshView.stopRefresh(false);
            refreshView.stopLoadMore();
            // Starts SplashActivity in a new, cleared task and finishes this screen too.
            if (needsLogin) {
              Intent intent = new Intent(getContext(), SplashActivity.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              startActivity(intent);
              finish();
            }
          }

          // On failure the list is left as it was, the empty image stays hidden from the request
          // start, and a server-error toast is shown.
          @Override public void onError(Throwable e) {
            refreshView.stopRefresh(true);
            refreshView.stopLoadMore();
            ToastUtils2.showToast(getResources().getString(R.string.Server_error));
          }
        });

  }

  public class BlockViewHolder extends RecyclerView.ViewHolder {

    public TransableCircleImageView avatar;
    public TextView nickname;
    public TextView age;
    public TextView country;

    public BlockViewHolder(View itemView) {
      super(itemView);
      avatar = itemView.findViewById(R.id.avatar);
      nickname = itemView.findViewById(R.id.nickname);
      age = itemView.findViewById(R.id.anchor_age);
      country = itemView.findViewById(R.id.country);
    }
  }

  public class BlockAdapter extends RecyclerView.Adapter<BlockViewHolder> {

    @Override public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new BlockViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_blocked_list, parent, false));
    }

    @Override public void onBindViewHolder(final BlockViewHolder holder, final int position) {
      Glide.with(holder.itemView)
          .load(blockedUsers.get(position).getAvatar())
          .into(holder.avatar);
      holder.nickname.setText(blockedUsers.get(position).getNickName());
      Locale locale = Locale.getDefault();
      // Layout direction 1 is right-to-left, so in such locales the nickname is right-aligned.
      if (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1) {
        holder.nickname.setGravity(Gravity.RIGHT);
      }
      holder.age.setText(blockedUsers.get(position).getAge().toString());
      holder.country.setText(blockedUsers.get(position).getRegisterCountry());
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          openAnchorDetail(blockedUsers.get(position).getBroadcasterId());
        }
      });
    }

    @Override public int getItemCount() {
      return blockedUsers != null ? blockedUsers.size() : 0;
    }
  }
}
