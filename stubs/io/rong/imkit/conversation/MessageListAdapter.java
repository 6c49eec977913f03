/* Stand-in for RongCloud io.rong.imkit.conversation.MessageListAdapter (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imkit.widget.adapter.ViewHolder;

public class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final List<UiMessage> mDataList = new ArrayList<>();

    private ProviderManager<UiMessage> providers() {
        return RongConfigCenter.conversationConfig().getMessageListProvider();
    }

    public List<UiMessage> getData() {
        return mDataList;
    }

    public void setDataCollection(List<UiMessage> data) {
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
        // Passes a null listener to the provider, while IMKit's adapter passes its item listener
        // so providers can report clicks back.
        providers().getProvider(getItemViewType(position)).bindViewHolder(holder, mDataList.get(position), position, mDataList, null);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
