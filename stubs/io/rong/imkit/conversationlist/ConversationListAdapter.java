/* Stand-in for RongCloud io.rong.imkit.conversationlist.ConversationListAdapter (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversationlist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imkit.widget.adapter.ViewHolder;

public class ConversationListAdapter extends RecyclerView.Adapter<ViewHolder> {
    interface ItemClick {
        void onBound(ViewHolder holder, BaseUiConversation conversation);
    }

    private final List<BaseUiConversation> mDataList = new ArrayList<>();
    private final ItemClick itemClick;

    ConversationListAdapter(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private ProviderManager<BaseUiConversation> providers() {
        return RongConfigCenter.conversationListConfig().getProviderManager();
    }

    public List<BaseUiConversation> getData() {
        return mDataList;
    }

    public void setDataCollection(List<BaseUiConversation> data) {
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return providers().getItemViewType(mDataList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return providers().getProvider(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseUiConversation item = mDataList.get(position);
        // IMKit's adapter passes its item-click listener as this last argument, but here it is
        // null and clicks go through itemClick instead.
        providers().getProvider(getItemViewType(position)).bindViewHolder(holder, item, position, mDataList, null);
        itemClick.onBound(holder, item);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
