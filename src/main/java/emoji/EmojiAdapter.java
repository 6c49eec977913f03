/*
 * Supplies a grid with one TextView cell per string in emojis, reusing inflated cells through a
 * ViewHolder kept in each view's tag. Position 27 is drawn as a delete icon instead of text.
 */
package emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.aoboo.R;

/** 表情适配器 **/
public class EmojiAdapter extends BaseAdapter {
    public String[] emojis;
    public Context context;
    public EmojiAdapter(Context context, String[] emojis){
        this.context=context;
        this.emojis=emojis;
    }

    @Override
    public String getItem(int i) {
        // A null array gives "" here and a count of 0, so no cells are requested; an index past
        // the array end throws.
        return emojis==null?"":emojis[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder{
        private TextView textView;
    }
    @Override
    public int getCount() {
        return emojis==null?0:emojis.length;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view==null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.layout_item_emoji, null);
            viewHolder.textView=view.findViewById(R.id.tv_emoji);
            view.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)view.getTag();
        }
        // 27 matches the slot EmojiPagerAdapter fills with "del" after 27 emojis, so the 28th cell
        // shows the delete background and no text, while getItem still returns "del" for click
        // handling.
        if (i==27){
            viewHolder.textView.setBackgroundResource(R.drawable.ic_emojis_delete);
        }else {//此处为原始emoji表情
            viewHolder.textView.setText(getItem(i));
        }
        return view;
    }
}
