/*
 * Reads emoji strings from the emo.json asset and cuts them into pages of 27, each followed by a
 * "del" entry. Each page is shown as a seven-column GridView inside a ViewPager. The constructor
 * builds every page once: instantiateItem adds the cached view and destroyItem only detaches it. A
 * tapped cell's string, "del" included, goes to the listener set through setListener, which is
 * read at click time. bindIndicator adds one dot per page and keeps the selected page's dot wider.
 */
package emoji;

import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** 表情页适配器 **/
public class EmojiPagerAdapter extends PagerAdapter {
    public String[] emojis;//表情数据
    public Context context;
    public List<View> pages;//表情列表视图

    public EmojiPagerAdapter(Context context){
        this.context=context;
        // loadEmojis must run before buildPages, which reads emojis; a failed or too-short load
        // leaves pages null or empty, so getCount is 0.
        this.emojis=loadEmojis();
        this.pages=buildPages();
    }

    public String[] loadEmojis(){
        String[] decEmojis = null;
        InputStream is = null;
        BufferedReader br = null;
        StringBuffer sbOut = new StringBuffer();
        try {
            is = context.getAssets().open("emo.json");
            br = new BufferedReader(new InputStreamReader(is));
            String tempLine = null;
            while ((tempLine = br.readLine()) != null) {
                sbOut.append(tempLine);
                sbOut.append("\r\n");
            }
            JSONArray jsonArray = new JSONArray(sbOut.toString());
            Log.v("emojiVp", jsonArray.length()+"表情个数");
            // An empty array, like any read or parse failure caught below, leaves the result null
            // rather than an empty array.
            if (jsonArray.length()>0){
                decEmojis = new String[jsonArray.length()];
                for (int j = 0; j <jsonArray.length() ; j++) {
                    decEmojis[j]=jsonArray.optString(j);
                    Log.v("emojiVp", decEmojis[j]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Closing the BufferedReader also closes the InputStreamReader and asset stream it
            // wraps; if open throws, br is still null and nothing is closed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return decEmojis;
    }

    private static final int EMOJI_COUNT=27;//每页表情个数
    public List<View> buildPages(){
        if( emojis != null && emojis.length > 0){
            List<View> pagers = new ArrayList<View>();

            // Integer division drops a trailing partial page: 60 emojis give 2 pages showing
            // entries 0–53, and fewer than 27 give no pages at all.
            int page_count = emojis.length / EMOJI_COUNT;
            final GridView[] gridViews = new GridView[page_count];
            for (int i = 0; i < page_count; i++) {
                gridViews[i] = new GridView(context);
                // Seven columns over 28 cells make four full rows, with "del" as the last cell.
                gridViews[i].setNumColumns(7);
                gridViews[i].setSelector(new ColorDrawable(0x0));
                gridViews[i].setCacheColorHint(0x0);
                gridViews[i].setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridViews[i].setGravity(Gravity.CENTER);
                // Each page gets its own 28-slot array: slots 0–26 are copied from emojis starting
                // at i*27, and slot 27 is set to "del".
                String emoji[] = new String[EMOJI_COUNT+1];
                copyList(emojis, i*EMOJI_COUNT, gridViews[i], emoji);
                emoji[EMOJI_COUNT]="del";
                gridViews[i].setAdapter(new EmojiAdapter(context, emoji));
                gridViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int arg2, long id) {
                        String item= (String)parent.getAdapter().getItem(arg2);
                        // With no listener set, the tap is ignored.
                        if (getListener(EmojiPagerAdapter.this)!=null){
                            getListener(EmojiPagerAdapter.this).onEmojiClick(item);
                        }
                    }
                });
                pagers.add(gridViews[i]);
            }
            return pagers;
        }else{
            return null;
        }
    }

    @Override
    public int getCount() {
        return pages==null?0:pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Relies on pages being non-null, which holds whenever getCount has reported this
        // position.
        View v = pages.get(position);
        if (v!=null){
            container.addView(v);
        }
        return v;
    }

    /**
     * 回收page的所有view
     */
    @Override
    public void destroyItem(ViewGroup container, int postion, Object object) {
        container.removeView((View)object);
    }

    /** 将数据填充到每页的表情 **/
    private void copyList(String[] emoji, int from, GridView gridView,String[] tmp){
        // Copies tmp.length - 1 entries and leaves the last slot to the caller; from + 27 never
        // passes emojis.length because only whole pages are built.
        System.arraycopy(emoji, from, tmp, 0, tmp.length-1);
    }

    public OnEmojiClickListener listener;
    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    public static OnEmojiClickListener getListener(EmojiPagerAdapter pagerAdapter) {
        return pagerAdapter.listener;
    }

    public interface OnEmojiClickListener{
        public void onEmojiClick(String emoji);
    }

    /**
     * 绑定指示view
     */
    public void bindIndicator(ViewPager viewPager, final LinearLayout indicator) {
        // Each call appends count more dots to indicator and adds another page listener to
        // viewPager.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // 加载底部点的效果
            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.shape_vp_dot);
            // LayoutParams sizes are in pixels: unselected dots are 7x7 and the first, initially
            // selected dot is 29x7, all with a 10px right margin.
            LayoutParams layoutParams = new LayoutParams(7, 7);
            layoutParams.setMargins(0, 0, 10, 0);
            if (i == 0) {
                layoutParams = new LayoutParams(29, 7);
                layoutParams.setMargins(0, 0, 10, 0);
            }
            indicator.addView(image, layoutParams);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                if (indicator != null && indicator.getChildCount() > 0) {
                    // Every dot is reset to 7x7 before the selected one is widened, so exactly one
                    // dot is wide after each selection; index must be below the child count.
                    for (int i = 0; i < indicator.getChildCount(); i++) {
                        ImageView image = (ImageView) indicator.getChildAt(i);
                        image.setImageResource(R.drawable.shape_vp_dot);
                        LayoutParams layoutParams = new LayoutParams(7, 7);
                        layoutParams.setMargins(0, 0, 10, 0);
                        indicator.getChildAt(i).setLayoutParams(layoutParams);
                    }
                    LayoutParams layoutParams = new LayoutParams(29, 7);
                    layoutParams.setMargins(0, 0, 10, 0);
                    indicator.getChildAt(index).setLayoutParams(layoutParams);
                }
            }
        });
    }
}
