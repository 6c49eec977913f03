/*
 * Binds ranking rows. Each row shows a nickname, an avatar that reports its user id through the
 * listener given to the constructor, and a rank label. Ranks 1 to 3 get a crown image and a medal
 * color, which is applied to the label and the name and passed to the avatar loader. Other ranks
 * get a gray, zero-padded number and no crown. Rows flagged by isShowLeaderboard get a blue
 * highlight background.
 */
package com.bu.melredor.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.melredor.bean.MonthRankBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.ClickGuard;
import app.util.ImageLoader;

public class LeaderboardAdapter extends BaseQuickAdapter<MonthRankBean.RankDataBean, BaseViewHolder> {
    /**
     * Must not be null, because taps call it without a check.
     */
    public OnAvatarClickListener listener;

    public LeaderboardAdapter(OnAvatarClickListener listener){
        super(R.layout.layout_item_leaderboard);
        this.listener = listener;
    }
    @Override
    public void convert(BaseViewHolder holder, MonthRankBean.RankDataBean item) {
        TextView tvName = holder.getView(R.id.tvName);
        tvName.setText(item.getNickname());
        ImageView tvAvatarHead = holder.getView(R.id.tvAvatarHead);
        ImageView tvAvatar = holder.getView(R.id.tvAvatar);
        tvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard interval is set to 500 before each check, and a true result from
                // isFastClick drops the tap. Each bind replaces the listener, so the id sent is
                // that of the item bound most recently.
                ClickGuard.setInterval(500);
                if (ClickGuard.isFastClick()) return;
                listener.onAvatarClick(item.getUserId());
            }
        });

        LinearLayout llItem = holder.getView(R.id.llItem);
        TextView tvLeaderboard = holder.getView(R.id.tvLeaderboard);
        tvLeaderboard.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        // 金牌  1  银牌 2  铜牌 3
        if (item.getSort() == 1){
            int color = getContext().getResources().getColor(R.color.golden_r_1);
            tvAvatarHead.setVisibility(View.VISIBLE);
            tvAvatarHead.setImageResource(R.drawable.rank_champion);

            tvLeaderboard.setTextColor(color);
            tvLeaderboard.setText(R.string.num_01);
            tvName.setTextColor(color);
            ImageLoader.load(getContext(), item.getAvatar(), tvAvatar, color);
        }else if(item.getSort() == 2){
            int color = getContext().getResources().getColor(R.color.purple);
            tvAvatarHead.setVisibility(View.VISIBLE);
            tvAvatarHead.setImageResource(R.drawable.rank_second);

            tvLeaderboard.setTextColor(color);
            tvLeaderboard.setText(R.string.num_02);

            tvName.setTextColor(color);
            // For second place the label and name use purple, but the avatar loader receives
            // silver. Ranks 1 and 3 use one color for all three.
            color = getContext().getResources().getColor(R.color.silver);
            ImageLoader.load(getContext(), item.getAvatar(), tvAvatar, color);
        }else if(item.getSort() == 3){
            int color = getContext().getResources().getColor(R.color.coppery);
            tvAvatarHead.setVisibility(View.VISIBLE);
            tvAvatarHead.setImageResource(R.drawable.rank_bronze);

            tvLeaderboard.setTextColor(color);
            tvLeaderboard.setText(R.string.num_03);
            tvName.setTextColor(color);
            ImageLoader.load(getContext(), item.getAvatar(), tvAvatar, color);
        }else{
            // Non-medal ranks hide the crown, so a recycled row that last showed a top-three item
            // does not keep its crown.
            tvLeaderboard.setBackground(null);

            String sort = String.valueOf(item.getSort());
            // Single-digit values get a leading zero, so 7 becomes "07." while 12 stays "12.".
            if (sort.length() <= 1){
                sort = "0" + sort;
            }
            tvLeaderboard.setText(sort + ".");
            tvLeaderboard.setTextColor(getContext().getResources().getColor(R.color.gray_A9));
            tvAvatarHead.setVisibility(View.GONE);
            tvAvatarHead.setBackground(null);
            tvName.setTextColor(getContext().getResources().getColor(R.color.white));
            // Uses the loader overload without a color, unlike the three medal ranks.
            ImageLoader.load(getContext(), item.getAvatar(), tvAvatar);
        }

        // The highlight background is cleared when the flag is false, so a recycled row does not
        // keep it.
        if (item.isShowLeaderboard()){
            llItem.setBackgroundResource(R.drawable.shape_leaderboard_blue);
        }else{
            llItem.setBackground(null);
        }

    }

    public interface OnAvatarClickListener{
        void onAvatarClick(String userId);
    }
}
