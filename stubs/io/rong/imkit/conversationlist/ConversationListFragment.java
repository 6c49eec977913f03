/* Stand-in for RongCloud io.rong.imkit.conversationlist.ConversationListFragment (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.SingleConversation;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** Lists the stored conversations (pinned first, then newest) through the registered providers. */
public class ConversationListFragment extends Fragment implements RongStandIn.Listener {
    protected RecyclerView mList;
    protected ConversationListAdapter mAdapter;
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_conversationlist_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = view.findViewById(R.id.rc_conversation_list);
        emptyView = view.findViewById(R.id.rc_empty_tv);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationListAdapter(this::bindClicks);
        mList.setAdapter(mAdapter);
        RongStandIn.addListener(this);
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongStandIn.removeListener(this);
        super.onDestroyView();
    }

    private void bindClicks(ViewHolder holder, BaseUiConversation item) {
        ConversationListBehaviorListener behavior = RongConfigCenter.conversationListConfig().getBehaviorListener();
        holder.itemView.setOnClickListener(v -> {
            if (behavior == null || !behavior.onConversationClick(v.getContext(), v, item)) {
                RouteUtils.routeToConversationActivity(v.getContext(), item.mCore.getConversationType(), item.mCore.getTargetId(), null);
            }
        });
        holder.itemView.setOnLongClickListener(v -> behavior != null && behavior.onConversationLongClick(v.getContext(), v, item));
        View portrait = holder.getView(R.id.rc_conversation_portrait);
        portrait.setOnClickListener(v -> {
            if (behavior == null || !behavior.onConversationPortraitClick(v.getContext(), item.mCore.getConversationType(), item.mCore.getTargetId())) {
                holder.itemView.performClick();
            }
        });
    }

    private void refresh() {
        if (getContext() == null || mAdapter == null) return;
        // This stub loads every stored conversation in one call, while IMKit loads the list page
        // by page.
        List<Conversation> list = RongStandIn.conversations();
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        List<BaseUiConversation> items = new ArrayList<>();
        for (Conversation c : list) {
            // Every conversation becomes a SingleConversation in this stub, whatever its type,
            // while IMKit picks the UI model by type, such as group or gathered.
            items.add(new SingleConversation(getContext(), c));
        }
        mAdapter.setDataCollection(items);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onConversationsChanged() {
        post(this::refresh);
    }
}
