/*
 * Builds one AnchorWallView per wall tag from the session's strategy result, shows the tag names
 * in a horizontal tab list and the walls in a ViewPager, and keeps the two in step through
 * selectTag. A tab click moves the pager, and the pager's page change calls selectTag, which marks
 * the tab, records the tag in ChatSession, shows the region button on the first tag only and loads
 * a wall the first time it is shown. Region changes and Tab double-taps both go through
 * refreshCurrentTag.
 */
package com.bu.melredor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.bu.melredor.adapter.TabAdapter;
import com.bu.melredor.mvpview.AnchorWallView;
import com.melredor.bean.TabItem;
import com.melredor.bean.TagSelection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dialog.CountrySelectionDialog;
import app.session.ChatSession;

// 首页：按策略下发的标签分页展示主播墙，首个标签可按地区筛选
public class HomeFragment extends Fragment {
    public RecyclerView tagList;
    public TabAdapter tabAdapter;
    public NoScrollViewPager wallPager;
    public TextView regionButton;
    public View rankButton;
    public List<TagSelection> tags = new ArrayList<>();
    /**
     * Walls line up with tags by index: walls.get(i) shows tags.get(i).
     */
    public List<AnchorWallView> walls = new ArrayList<>();
    /**
     * Pages already loaded once; selectTag adds to it.
     */
    public Set<Integer> loadedPages = new HashSet<>();
    public int currentPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagList = view.findViewById(R.id.home_tag_list);
        wallPager = view.findViewById(R.id.home_wall_pager);
        regionButton = view.findViewById(R.id.home_region);
        rankButton = view.findViewById(R.id.home_rank);
        rankButton.setOnClickListener(v -> startActivity(new Intent(getContext(), LeaderboardActivity.class)));
        wallPager.setCanScroll(true);

        // A missing strategy result or tag list leaves tags empty, so no walls, no tabs and no
        // initial selection follow.
        if (ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getBroadcasterWallTagList() != null) {
            tags = ChatSession.getInstance().strategyResult.getBroadcasterWallTagList();
        }
        List<TabItem> tabItems = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            TagSelection tag = tags.get(i);
            AnchorWallView wall = new AnchorWallView(getContext());
            // Only the first sub-tag is passed; a null or empty sub-tag list gives "".
            String subTag = tag.getSubTagList() != null && !tag.getSubTagList().isEmpty() ? tag.getSubTagList().get(0) : "";
            wall.setup(getActivity(), tag.getTagName(), subTag);
            wall.setTabIndex(i);
            walls.add(wall);
            // Only the first tab starts checked, matching the selectTag(0) below.
            tabItems.add(new TabItem(tag.getTagName(), i == 0));
        }

        tabAdapter = new TabAdapter();
        tagList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tagList.setAdapter(tabAdapter);
        tabAdapter.setNewInstance(tabItems);
        // A tab click only moves the pager; the selection itself happens in onPageSelected.
        tabAdapter.setOnItemClickListener((adapter, v, position) -> wallPager.setCurrentItem(position));

        wallPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return walls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The walls are built once and reused: instantiateItem adds the existing view and
            // returns it as its own key, which isViewFromObject compares by identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(walls.get(position));
                return walls.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Keeps every page attached, at least one: with five tags the limit is 5, so no wall is
        // removed and added again while swiping.
        wallPager.setOffscreenPageLimit(Math.max(1, walls.size()));
        wallPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTag(position);
            }
        });

        regionButton.setOnClickListener(v -> {
            CountrySelectionDialog dialog = new CountrySelectionDialog(getContext());
            // Dismissing the region dialog reloads the current tag, whether or not the region
            // changed.
            dialog.setOnDismissListener(d -> refreshCurrentTag());
            dialog.show();
        });

        if (!tags.isEmpty()) {
            // Called directly because the pager does not report its first page through
            // onPageSelected.
            selectTag(0);
        }
    }

    // 选中某个标签：记录到会话（主播墙按它判断是否为当前页），首次选中时加载
    public final void selectTag(int position) {
        currentPos = position;
        // The position must be a valid tag index; callers pass pager or tab positions, which match
        // tags one to one.
        TagSelection tag = tags.get(position);
        tag.setSelectedPos(position);
        ChatSession.getInstance().giftInfo = tag;
        for (int i = 0; i < tabAdapter.getData().size(); i++) {
            tabAdapter.getData().get(i).setCheck(i == position);
        }
        tabAdapter.notifyDataSetChanged();
        // strategyResult is read without a null check; this is reached only when tags is
        // non-empty, which requires it to have been non-null when the view was created.
        boolean hasRegions = ChatSession.getInstance().strategyResult.getBroadcasterWallRegions() != null
                && !ChatSession.getInstance().strategyResult.getBroadcasterWallRegions().isEmpty();
        regionButton.setVisibility(position == 0 && hasRegions ? View.VISIBLE : View.GONE);
        // add returns true only the first time, so each wall refreshes on its first selection
        // only: selecting 0, 2, then 0 refreshes walls 0 and 2 once each.
        if (loadedPages.add(position)) {
            walls.get(position).setRefreshing(true);
        }
    }

    // 双击首页 Tab：回到顶部并刷新当前标签
    public void refreshCurrentTag() {
        // Guards the empty case, where currentPos 0 would be out of range.
        if (walls.isEmpty()) return;
        AnchorWallView wall = walls.get(currentPos);
        wall.scrollToTop();
        wall.setRefreshing(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (AnchorWallView wall : walls) {
            if (hidden) wall.onPause();
            else wall.onResume();
        }
    }
}
