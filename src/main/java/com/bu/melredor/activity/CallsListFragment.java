/*
 * Shows the stored call history as a newest-first list with pull-to-refresh. Once the view exists,
 * it looks up the views and attaches the adapter, then starts a refresh whose callback reads every
 * CallRecord from LitePal asynchronously. The result is sorted and stored in the shared
 * callRecords field, and the adapter redraws from that field. Each row shows the avatar, name,
 * duration, a relative time and a colored call type. A tap fetches the user's online status off
 * the main thread and then opens the detail screen.
 */
package com.bu.melredor.activity;


import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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

import app.util.ClickGuard;
import util.DateFormatter;
import rx.android.schedulers.AndroidSchedulers;

import com.andview.refreshview.XRefreshView;
import com.ao.aoboo.R;
import com.bu.melredor.api.OnlineStatusApi;
import com.melredor.bean.CallRecord;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

import org.litepal.LitePal;

public class CallsListFragment extends Fragment {

    /**
     * Set in onViewCreated by casting the host activity, so hosting this fragment anywhere but a
     * MainActivity throws ClassCastException there.
     */
    public MainActivity activity;
    public ImageView emptyView;
    public XRefreshView refreshView;
    public RecyclerView callsList;
    public LinearLayoutManager layoutManager;
    public CallsAdapter adapter;
    /**
     * Null until the first load finishes, and getItemCount treats null as zero rows.
     * showCallRecords replaces this reference with the sorted list instead of filling an existing
     * one.
     */
    public List<CallRecord> callRecords;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the XML layout parameters of the root are not applied; the fragment
        // machinery adds the returned view to the container afterward.
        return inflater.inflate(R.layout.fragment_calls, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = (MainActivity) getActivity();

        // Must run before setupRefreshView, because the refresh callback and showCallRecords use
        // the views and adapter assigned here.
        initViews(view);

        setupRefreshView();
    }

    public final void initViews(View view) {
        emptyView = view.findViewById(R.id.iv_empty);
        refreshView = view.findViewById(R.id.calls_refresh_view);
        callsList = view.findViewById(R.id.calls_list);
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);

        callsList.setLayoutManager(layoutManager);
        adapter = new CallsAdapter();
        callsList.setAdapter(adapter);
    }

    public final void setupRefreshView() {
        refreshView.startRefresh();
        // Only onRefresh(boolean) does work, and it reloads the records; the other three callbacks
        // are empty, so pulling to load more does nothing.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                loadCallRecords();//加载记录缓存
            }
            @Override
            public void onRefresh() {

            }
            @Override
            public void onHeaderMove(double hookDistance, int maxY) {

            }
            @Override
            public void onLoadMore(boolean topHandled) {

            }
        });
    }

    public void loadCallRecords() {
        // The query runs asynchronously and hands its list to showCallRecords. The catch covers
        // only errors thrown while starting the query, not failures inside the async work.
        try {
            LitePal.findAllAsync(CallRecord.class).listen(list -> showCallRecords(list));
        } catch (Throwable e) {
            Log.e("CallsListFragment","LitePal.findAllAsync ERROR ===> " + e.getMessage());
        }

    }

    private void showCallRecords(List<CallRecord> callRecords) {
        // Passed to stopRefresh. It stays false only when the query yields null; any list, even an
        // empty one, ends the refresh with true.
        boolean enableLoadMoreWhenScrollToBottom = false;

        if (callRecords != null) {

            if(callRecords.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }

            //倒序
            Collections.sort(callRecords, (o1, o2) -> Long.compare(o2.getEndTime(), o1.getEndTime()));

            // The sort works in place, with the newest end time first: end times 100, 300, 200
            // become 300, 200, 100. The adapter reads this field directly, so it must be assigned
            // before notifyDataSetChanged.
            this.callRecords = callRecords;
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
            enableLoadMoreWhenScrollToBottom = true;
        }

        refreshView.stopRefresh(enableLoadMoreWhenScrollToBottom);
        refreshView.stopLoadMore();
    }

    /**
     * Splits the gap into whole days, the hours left over after days, and the minutes left over
     * after hours. A 90-minute gap gives days 0, hours 1, minutes 30, so "1 h ago". A gap of 3
     * days 5 hours gives "3 d ago". A 59-second gap gives "0 m ago". Seven days or more falls back
     * to DateFormatter with the past timestamp.
     */
    public String formatTimeAgo(long pastTimestamp, long currentTimestamp) {

        long diffInMillis = currentTimestamp - pastTimestamp;
        long days = diffInMillis / (1000 * 60 * 60 * 24);
        long hours = (diffInMillis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diffInMillis % (1000 * 60 * 60)) / (1000 * 60);

        if (days < 1 && hours < 1) {
            return minutes + " m ago";
        } else if (days < 1) {
            return hours + " h ago";
        } else if (days < 7) {
            return days + " d ago";
        } else {
            return DateFormatter.format(pastTimestamp);
        }
    }

    /**
     * Holds no list of its own and reads the fragment's callRecords on every call. Refreshing
     * means reassigning that field and calling notifyDataSetChanged.
     */
    public class CallsAdapter extends RecyclerView.Adapter<CallViewHolder>{

        @NonNull
        @Override
        public CallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CallViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_calls_list,null));
        }

        /**
         * Maps the stored English type labels to localized strings. Anything else, including the
         * text "null" produced for a missing type, gets unknown_type_call. A switch on a null
         * String would throw, which is why the caller wraps the value in String.valueOf.
         */
        public final int callTypeToStringRes(String callType) {
            return switch (callType) {
                case "Missed call" -> R.string.missed_call;
                case "Cancelled call" -> R.string.cancelled_call;
                case "Rejected call" -> R.string.rejected_call;
                case "Incoming call" -> R.string.incoming_call;
                case "Outgoing call" -> R.string.outgoing_call;
                case "UnAnswered call" -> R.string.unanswered_call;
                default -> R.string.unknown_type_call;
            };
        }

        @Override
        public void onBindViewHolder(@NonNull CallViewHolder holder, int position) {

            Glide.with(holder.itemView)
                    .load(callRecords.get(position).getAvatarUrl())
                    .into(holder.avatar);

            holder.nickname.setText(callRecords.get(position).getNickName());
            // The value 1 is View.LAYOUT_DIRECTION_RTL, so right-to-left locales right-align the
            // name.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                holder.nickname.setGravity(Gravity.RIGHT);
            }
            holder.callLong.setText(callRecords.get(position).getDuration());
            holder.time.setText(formatTimeAgo(callRecords.get(position).getEndTime(), System.currentTimeMillis()));

            String callType = callRecords.get(position).getCallType();
            holder.callStatus.setText(callTypeToStringRes(String.valueOf(callType)));
            if (callType != null) {
                // The four unsuccessful outcomes get pink text and every other known type gets
                // gray; a null type sets no color here.
                if (callType.equals("Rejected call") || callType.equals("Cancelled call") || callType.equals("Missed call") || callType.equals("UnAnswered call")) {
                    holder.callStatus.setTextColor(Color.parseColor("#EF347A"));
                }else{
                    holder.callStatus.setTextColor(getResources().getColor(R.color.gray_F87));
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard interval is set to 500 before each check. When isFastClick reports
                    // true the tap is dropped; otherwise the row's user id goes to
                    // openAnchorDetail.
                    ClickGuard.setInterval(500);
                    if (ClickGuard.isFastClick()) return;

                    openAnchorDetail(callRecords.get(position).getUserId());
                }
            });

            callRecords.size();

        }

        @Override
        public int getItemCount() {
            return callRecords != null ? callRecords.size() : 0;
        }
    }

    public void openAnchorDetail(String userId){

        // The lookup runs on the IO scheduler and the result is delivered on the main thread; the
        // detail screen opens only when a non-null status comes back to a fragment still attached.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, String>() {
                    @NonNull
                    @Override
                    public String call(Integer integer) {
                        return OnlineStatusApi.fetchStatus(getContext(), userId);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(@Nullable String status) {
                        if (status != null && isAdded()){
                            Intent intent = new Intent(getContext(), AnchorDetailActivity.class);
                            intent.putExtra("user_id", userId);
                            intent.putExtra("status", status);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Looks up the five row views once, when the holder is created, so binding only has to set
     * their content.
     */
    public class CallViewHolder extends RecyclerView.ViewHolder{

        public TransableCircleImageView avatar;
        public TextView nickname;
        public TextView callLong;
        public TextView time;
        public TextView callStatus;

        public CallViewHolder(View itemView){
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nickname = itemView.findViewById(R.id.nickname);
            callLong = itemView.findViewById(R.id.call_long);
            time = itemView.findViewById(R.id.time);
            callStatus = itemView.findViewById(R.id.call_status);
        }
    }
}
