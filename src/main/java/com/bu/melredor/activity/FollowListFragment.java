/*
 * Fetches a list of user briefs from FollowListApi on an IO thread each time the fragment resumes
 * or the user pulls down to refresh. On the main thread it regroups them into one status-ordered
 * list and shows it in a RecyclerView wrapped by an XRefreshView. loadData passes the fetched list
 * to buildDisplayList through the shared followedList field. buildDisplayList then replaces the
 * shared displayList, which FollowAdapter reads for its item count and every bind. onViewCreated
 * builds the views before onResume starts the first load, and that order matters because the
 * result callbacks use the adapter, the empty image and the refresh view. Tapping a row opens
 * AnchorDetailActivity with that user's id and status.
 */
package com.bu.melredor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.ao.aoboo.R;
import com.bu.melredor.api.FollowListApi;
import com.melredor.bean.PageRequest;
import com.melredor.bean.UserBrief;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.session.ChatSession;
import app.util.DensityUtils;
import app.util.DrawableBuilder;


import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rx.functions.Action1;
import rx.functions.Func1;



public class FollowListFragment extends Fragment {
    public XRefreshView refreshView;
    public RecyclerView recyclerView;
    public FollowAdapter adapter;
    /**
     * Rows the adapter shows; buildDisplayList usually swaps in one of its group lists, so this
     * reference changes after most successful loads.
     */
    public List<UserBrief> displayList = new ArrayList<>();
    /**
     * Raw result of the latest fetch, used only as a hand-off to buildDisplayList and emptied
     * right after it.
     */
    public List<UserBrief> followedList = new ArrayList<>();
    public ImageView emptyView;
    /**
     * Set to 1 by a pull-down refresh before loading; nothing in this class advances it.
     */
    public volatile int page;
    public LinearLayoutManager layoutManager;
    public MainActivity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so returning to the fragment rebuilds the shown
        // rows from a fresh fetch.
        loadData(1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        initViews(view);
        // Must follow initViews, since the listener setup uses refreshView, which initViews looks
        // up.
        setupRefreshListener();
    }

    public final void setupRefreshListener() {
        // Puts the header into its refreshing state; only the callbacks in loadData call
        // stopRefresh.
        refreshView.startRefresh();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){

            @Override
            public void onRefresh(boolean pullDownRefresh) {
                // Page 1 makes loadData clear the old rows before rebuilding them.
                page = 1;
                loadData(page);
            }

            @Override
            public void onHeaderMove(double fraction, int moveYDistance) {

            }

            @Override
            public void onLoadMore(boolean pullDownRefresh) {
                // Only logs, so no further page is requested even though initViews enables the
                // pull-up gesture.
                Log.v("followList","加载更多");
            }

            @Override
            public void onRefresh() {
                // Hides the empty image while refreshing; the load result decides whether it shows
                // again.
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fallback for API levels below 24. It buckets users by status in first-seen order, then sorts
     * each bucket with String.compareTo, which is case-sensitive: "Zed" sorts before "amy" because
     * uppercase letters order first. The buckets are new lists, so clearing the input list
     * afterwards leaves them intact.
     */
    public Map<String,List<UserBrief>> groupByStatus(List<UserBrief> userStatuses){
        Map<String,List<UserBrief>> map = new HashMap<>();
        for(UserBrief userBrief : userStatuses){
            // A user whose status is null goes into a bucket under the null key, which HashMap
            // accepts.
            List<UserBrief> briefList = map.get(userBrief.getOnlineStatus());
            if (briefList == null) {
                briefList = new ArrayList<>();
                briefList.add(userBrief);
                map.put(userBrief.getOnlineStatus(),briefList);
            } else {
                briefList.add(userBrief);
            }
        }

        for(List<UserBrief> list : map.values()){
            if (list != null && !list.isEmpty()) {
                Collections.sort(list, new Comparator<UserBrief>() {
                    @Override
                    public int compare(UserBrief o1, UserBrief o2) {
                        return o1.getNickname().compareTo(o2.getNickname());
                    }
                });
            }
        }
        return map;
    }

    public final void initViews(View view) {
        emptyView = view.findViewById(R.id.iv_empty);
        refreshView = view.findViewById(R.id.follow_refresh_view);
        recyclerView = view.findViewById(R.id.followed_list);
        // Vertical and not reversed, so displayList index 0 is the top row.
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowAdapter();
        recyclerView.setAdapter(adapter);
        // Enables the pull-up gesture, which only reaches the logging onLoadMore.
        refreshView.setPullLoadEnable(true);
    }

    public void loadData(final int pageNumber){
        // The emitted 1 is only a trigger; its value is ignored and the work starts on an IO
        // thread.
        Observable.just(1).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<UserBrief>>() {
                    @Override
                    public List<UserBrief> call(Integer integer) {
                        return FollowListApi.fetchFollowList(getContext(), new PageRequest(1000,pageNumber));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<UserBrief>, Boolean>() {
                    @Override
                    public Boolean call(List<UserBrief> result) {
                        // Hand-off to buildDisplayList, which reads followedList rather than
                        // taking a parameter.
                        followedList = result;
                        if(followedList != null){
                            // The old rows are cleared only when the first page is requested.
                            if(displayList != null && pageNumber == 1){
                                displayList.clear();
                            }
                            buildDisplayList();
                            if(followedList != null){
                                // Safe only because buildDisplayList has already copied the users
                                // into its own group lists, so displayList does not lose them.
                                followedList.clear();
                            }
                            return true;
                        }
                        // A null result skips the rebuild and the adapter notify, and leads to
                        // stopRefresh(false).
                        return false;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(aBoolean){
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                                // Example: a fetch where every user has an unlisted status leaves
                                // the cleared list at size 0, so the empty image shows.
                                if(displayList != null && displayList.size() == 0){
                                    emptyView.setVisibility(View.VISIBLE);
                                }else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }

                            // True marks the refresh as successful for the header; stopLoadMore
                            // also runs so that neither gesture is left waiting.
                            refreshView.stopRefresh(true);

                            refreshView.stopLoadMore();
                        }else{
                            refreshView.stopRefresh(false);
                            refreshView.stopLoadMore();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the fetch or from the main-thread map step arrive here, so a
                        // failed load shows the empty image without notifying the adapter, even if
                        // earlier rows are still listed.
                        emptyView.setVisibility(View.VISIBLE);
                        refreshView.stopRefresh(false);
                        refreshView.stopLoadMore();
                    }
                });
    }

    // Orders the users by status: online, in call, busy, then offline.
    public void buildDisplayList(){
        Map<String, List<UserBrief>> groupCollect =new HashMap<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Sorting before grouping keeps each group in nickname order, because groupingBy with
            // toList preserves encounter order; the result matches groupByStatus.
            groupCollect = followedList.stream().sorted(Comparator.comparing(UserBrief::getNickname))
                    .collect(Collectors.groupingBy(UserBrief::getOnlineStatus, Collectors.toList()));
        }else{
            // Pre-API-24 path, producing the same grouping and order without streams.
            groupCollect = groupByStatus(followedList);
        }

        // "Available" and "Live" users are listed with the online users.
        for (String status : new String[]{"Available", "Live"}) {
            if (groupCollect.get(status) != null) {
                if (groupCollect.get("Online") == null) groupCollect.put("Online", new ArrayList<>());
                // The Online list ends up with its own users, then the Available users, then the
                // Live users, each block sorted on its own; e.g. Online [b], Available [a] gives
                // [b, a].
                groupCollect.get("Online").addAll(groupCollect.get(status));
            }
        }
        // Each group's list itself becomes displayList, so the addAll calls below append into that
        // group's list. If none of the groups is present displayList keeps its previous contents.

        if (groupCollect.get("Online") != null) {
            // Example: Online [a], Live [c], Busy [b], Offline [d] gives [a, c, b, d]. Users with
            // statuses outside these six never reach displayList.
            displayList = groupCollect.get("Online");

            if (groupCollect.get("InCall") != null) {
                displayList.addAll(groupCollect.get("InCall"));
            }

            if (groupCollect.get("Busy") != null) {
                displayList.addAll(groupCollect.get("Busy"));
            }

            if (groupCollect.get("Offline") != null) {
                displayList.addAll(groupCollect.get("Offline"));
            }
        } else if (groupCollect.get("InCall") != null) {
            displayList = groupCollect.get("InCall");

            if (groupCollect.get("Busy") != null) {
                displayList.addAll(groupCollect.get("Busy"));
            }

            if (groupCollect.get("Offline") != null) {
                displayList.addAll(groupCollect.get("Offline"));
            }
        } else if (groupCollect.get("Busy") != null) {
            displayList = groupCollect.get("Busy");

            if (groupCollect.get("Offline") != null) {
                displayList.addAll(groupCollect.get("Offline"));
            }
        } else if (groupCollect.get("Offline") != null) {
            displayList = groupCollect.get("Offline");
        }
    }
    /**
     * Caches the views of one item_followed_list row so binds avoid repeated lookups.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {
        public TransableCircleImageView avatarView;
        public TextView nicknameView;
        public TextView ageView;
        public TextView countryView;
        public ImageView statusDotView;
        public TextView statusView;
        public View dividerView;
        public FollowViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            ageView = itemView.findViewById(R.id.anchor_age);
            countryView = itemView.findViewById(R.id.country);
            statusDotView = itemView.findViewById(R.id.status_dot);
            statusView = itemView.findViewById(R.id.status);
            dividerView = itemView.findViewById(R.id.line);
        }
    }
    public class FollowAdapter extends RecyclerView.Adapter<FollowViewHolder>{

        @androidx.annotation.NonNull
        @Override
        public FollowViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent view.
            return new FollowViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_followed_list,null));
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull FollowViewHolder holder, final int position) {
            // Guards against a bind for a position beyond the current list, since displayList is
            // replaced in loadData.
            if(position < displayList.size())
            {
                // Glide ties the image request to the row view, so recycling the row can replace
                // the pending load.
                Glide.with(holder.itemView)
                        .load(displayList.get(position).getAvatarUrl())
                        .into(holder.avatarView);
                holder.nicknameView.setText(displayList.get(position).getNickname());
                holder.ageView.setText(String.valueOf(displayList.get(position).getAge()));
                holder.countryView.setText(displayList.get(position).getCountry());

                //设置用户状态
                if(!ChatSession.getInstance().reviewPkg) {
                    // Default color, used for Offline and for any status not matched below.
                    String colorNum = "#9496A1";
                    // Available shares Online's color, while Live gets its own.
                    if("Online".equals(displayList.get(position).getOnlineStatus())
                            ||
                            "Available".equals(displayList.get(position).getOnlineStatus())){
                        colorNum = "#34EFEC";
                    }else if("Live".equals(displayList.get(position).getOnlineStatus())){
                        colorNum = "#B553FF";
                    }else if("InCall".equals(displayList.get(position).getOnlineStatus())){
                        colorNum = "#EF347A";
                    }else if("Busy".equals(displayList.get(position).getOnlineStatus())){
                        colorNum = "#FFF12A";
                    }
                    if(!ChatSession.getInstance().reviewPkg) {
                        holder.statusView.setText(displayList.get(position).getOnlineStatus());
                        // Builds a filled dot with a 4dp corner radius in the chosen color.
                        holder.statusDotView.setBackground(DrawableBuilder.create()
                                .setRadius(DensityUtils.dp2px(4F))
                                .setSolidColor(Color.parseColor(colorNum)).build());

                    }
                }


                // The click handler reads displayList when it is clicked, using the position
                // captured at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), AnchorDetailActivity.class);
                        intent.putExtra("user_id",displayList.get(position).getUserId());
                        intent.putExtra("status",displayList.get(position).getOnlineStatus());

                        // 启动 intent
                        startActivity(intent);
                    }
                });
                final int dataSize = displayList.size();
                //设置分割线
                if(position == dataSize - 1) {
                    holder.dividerView.setVisibility(View.INVISIBLE);
                }else{
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows if displayList is null.
            return displayList != null ? displayList.size() : 0;
        }
    }
}
