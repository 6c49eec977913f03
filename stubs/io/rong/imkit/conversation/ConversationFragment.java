/* Stand-in for RongCloud io.rong.imkit.conversation.ConversationFragment (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The chat screen of one conversation (targetId and ConversationType from the host activity's intent):
 * the stored messages through the registered providers, new sent/received ones appended, an input box
 * (R.id.edit_btn) with a send button and an emoji board.
 */
public class ConversationFragment extends Fragment implements RongStandIn.Listener {
    protected MessageListAdapter mAdapter;
    protected MessageViewModel mMessageViewModel;
    protected RecyclerView mList;
    protected RongExtension mRongExtension;
    protected String mTargetId;
    protected Conversation.ConversationType mConversationType = Conversation.ConversationType.PRIVATE;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && getActivity().getIntent() != null) {
            mTargetId = getActivity().getIntent().getStringExtra(RouteUtils.TARGET_ID);
            String type = getActivity().getIntent().getStringExtra(RouteUtils.CONVERSATION_TYPE);
            for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
                if (t.getName().equals(type)) mConversationType = t;
            }
        }
        mList = view.findViewById(R.id.rc_message_list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MessageListAdapter();
        mList.setAdapter(mAdapter);
        mMessageViewModel = new MessageViewModel(mAdapter);
        // The whole stored history is listed at once here, while IMKit's conversation screen loads
        // older messages page by page as the user scrolls up.
        List<UiMessage> history = new ArrayList<>();
        for (Message m : RongStandIn.messages(mConversationType, mTargetId)) {
            history.add(new UiMessage(m));
        }
        mAdapter.setDataCollection(history);
        mList.scrollToPosition(Math.max(0, history.size() - 1));
        mRongExtension = view.findViewById(R.id.rc_extension);
        EditText input = view.findViewById(R.id.edit_btn);
        view.findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text.trim()) || !v.isEnabled()) return;
            input.setText("");
            IMCenter.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, TextMessage.obtain(text)), null, null, null);
        });
        view.findViewById(R.id.rc_emoticon_toggle).setOnClickListener(v -> {
            View board = mRongExtension.getEmoticonBoard().getView();
            board.setVisibility(board.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        RongStandIn.addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IMCenter.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
    }

    @Override
    public void onDestroyView() {
        RongStandIn.removeListener(this);
        super.onDestroyView();
    }

    public RongExtension getRongExtension() {
        return mRongExtension;
    }

    @Override
    public void onMessage(Message message) {
        Runnable r = () -> {
            if (mAdapter == null || mTargetId == null || !mTargetId.equals(message.getTargetId()) || message.getConversationType() != mConversationType) {
                return;
            }
            // a message whose tag is not persisted (a flag such as LC:NoneFlagMsg) is never listed
            if ((RongStandIn.flagOf(message.getContent()) & MessageTag.ISPERSISTED) == 0) return;
            List<UiMessage> data = mAdapter.getData();
            for (UiMessage m : data) {
                if (m.getMessageId() == message.getMessageId()) return;
            }
            List<UiMessage> list = new ArrayList<>(data);
            list.add(new UiMessage(message));
            mAdapter.setDataCollection(list);
            mList.scrollToPosition(list.size() - 1);
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                IMCenter.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public void onConversationsChanged() {
    }
}
