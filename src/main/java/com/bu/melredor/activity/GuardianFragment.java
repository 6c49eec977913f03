/*
 * Shows one period's guardian ranking for a broadcaster. The period and broadcaster id go into the
 * fragment arguments, are read back in onCreateView, and onViewCreated posts them to
 * searchGuardian on an io thread, with the reply handled on the main thread. A reply that is ok
 * and has data writes the user's contribution into the header text, replaces the contents of the
 * shared guardians list and notifies the adapter, which binds rows straight from that same list.
 * The request is bound to this fragment's lifecycle through AutoDispose.
 */
package com.bu.melredor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bumptech.glide.Glide;
import com.melredor.bean.BaseBean;
import com.melredor.bean.GuardianContribution;
import com.melredor.bean.GuardianCycleInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import observer.ApiObserver;

/**
 * One page of the guardian ranking of an anchor: the guardians of the week, the month or all time,
 * and the current user's own contribution.
 */
public class GuardianFragment extends Fragment {

    /**
     * "week" or "month" choose those periods, and any other value, null included, means all time.
     * It is only set in onCreateView, so it is null before the view exists.
     */
    public String cycle;
    public String userId;
    public TextView contributionText;
    /**
     * The reply callback replaces the contents of this list and the adapter reads it. Both run on
     * the main thread, so a bind never sees a half-filled list.
     */
    public List<GuardianContribution.Guardian> guardians = new ArrayList<>();
    public GuardianAdapter adapter = new GuardianAdapter();

    /**
     * The fragment manager calls this constructor when it re-creates the page, and the period and
     * id then come back from the saved arguments.
     */
    public GuardianFragment() {
    }

    public GuardianFragment(String cycle, String userId) {
        // Kept as arguments, so a page the system re-creates (rotation, restored process) keeps them.
        Bundle args = new Bundle();
        args.putString("cycle", cycle);
        args.putString("user_id", userId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when no arguments were set, for example
        // when the no-argument constructor is called directly.
        cycle = requireArguments().getString("cycle");
        userId = requireArguments().getString("user_id");
        View view = inflater.inflate(R.layout.fragment_guardian, container, false);
        contributionText = view.findViewById(R.id.guardian_contribution);
        RecyclerView list = view.findViewById(R.id.guardian_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Serialized by ApiClient.toJsonBody as the request body. For example, a cycle of "all" or
        // null is sent as 3.
        GuardianCycleInfo info = new GuardianCycleInfo();
        // 1 = this week (as on the anchor page), 2 = this month, 3 = all time.
        info.setGuardianCycle("week".equals(cycle) ? 1 : "month".equals(cycle) ? 2 : 3);
        info.setBroadcasterId(userId);
        info.setRemoteImageUrl(true);
        ApiClient.getInstance().createService(ApiService.class).searchGuardian(ApiClient.toJsonBody(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<BaseBean<GuardianContribution>>() {
                    @Override
                    public void onNext(BaseBean<GuardianContribution> bean) {
                        // A reply that is not ok or has no data changes nothing, so any earlier
                        // text and rows stay on screen.
                        if (bean.isOk() && bean.getData() != null) {
                            contributionText.setText(getString(R.string.guardian_my_contribution, bean.getData().getContribution()));
                            // Clearing before addAll replaces the ranking instead of appending to
                            // it. A null guardian list gives an empty ranking while the
                            // contribution text still updates.
                            guardians.clear();
                            if (bean.getData().getGuardianData() != null) {
                                guardians.addAll(bean.getData().getGuardianData());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public class GuardianViewHolder extends RecyclerView.ViewHolder {
        public TextView sort;
        public ImageView avatar;
        public TextView nickname;

        public GuardianViewHolder(View itemView) {
            super(itemView);
            sort = itemView.findViewById(R.id.guardian_sort);
            avatar = itemView.findViewById(R.id.guardian_avatar);
            nickname = itemView.findViewById(R.id.guardian_nickname);
        }
    }

    public class GuardianAdapter extends RecyclerView.Adapter<GuardianViewHolder> {
        @Override
        public GuardianViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GuardianViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guardian, parent, false));
        }

        @Override
        public void onBindViewHolder(GuardianViewHolder holder, int position) {
            // The position indexes the shared list, which stays in step with getItemCount because
            // it only changes just before notifyDataSetChanged.
            GuardianContribution.Guardian guardian = guardians.get(position);
            holder.sort.setText(guardian.getSort());
            holder.nickname.setText(guardian.getNickname());
            // The load is tied to the row's view, and the placeholder shows until the avatar
            // arrives.
            Glide.with(holder.itemView).load(guardian.getAvatar()).placeholder(R.drawable.start_empty).into(holder.avatar);
        }

        @Override
        public int getItemCount() {
            return guardians.size();
        }
    }
}
