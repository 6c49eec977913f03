/*
 * Builds the message tab inside this fragment: a ConversationListFragment from io.rong.imkit, a
 * CallsListFragment and a FollowListFragment in a NoScrollViewPager. onViewCreated looks up the
 * views, rebuilds pages and creates the three tab items in the same order. It passes both to
 * TabAdapter.bind, so tab index i selects page i. The pager is attached through the child fragment
 * manager, which ties the pages to this fragment rather than to the activity.
 */
package com.bu.melredor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.bu.melredor.adapter.TabAdapter;
import com.bu.melredor.mvpview.MessageTabContentView;
import com.melredor.bean.TabItem;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversationlist.ConversationListFragment;

// 消息页：会话、通话记录、关注三个标签，内容页不可滑动，只能点标签切换
public class MessageFragment extends Fragment {
    public RecyclerView tabList;
    public TabAdapter tabAdapter;
    public MessageTabContentView contentView;
    public NoScrollViewPager messagePager;
    public List<Fragment> pages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabList = view.findViewById(R.id.message_tab_list);
        contentView = view.findViewById(R.id.message_content);
        contentView.initParamsNow();
        messagePager = view.findViewById(R.id.message_pager);

        // The list is a field that outlives the view. If onViewCreated runs again for a new view,
        // clearing first keeps it at three fresh pages instead of growing to six.
        pages.clear();
        pages.add(new ConversationListFragment());
        pages.add(new CallsListFragment());
        pages.add(new FollowListFragment());
        List<TabItem> tabItems = new ArrayList<>();
        // Tab order must match the page order above; only the first tab starts selected, matching
        // the pager's starting position 0.
        tabItems.add(new TabItem(getString(R.string.message_tab_chats), true));
        tabItems.add(new TabItem(getString(R.string.message_tab_calls), false));
        tabItems.add(new TabItem(getString(R.string.message_tab_follow), false));

        tabAdapter = new TabAdapter();
        tabAdapter.bind(tabList, messagePager, tabItems);

        messagePager.setCanScroll(false);
        // A limit of three keeps all three pages attached once created, so returning to the chats
        // tab does not rebuild the conversation list.
        messagePager.setOffscreenPageLimit(pages.size());
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT leaves hidden pages started but not resumed, so
        // only the visible list receives onResume.
        messagePager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }
}
