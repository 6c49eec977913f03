/*
 * Shows a list of image URLs full-screen in a ViewPager, one image per page, with a row of dots
 * marking the current page. onCreate runs initView first, which looks up the pager, dot row and
 * title bar. It then runs initData, which needs those views: it reads the "thumbUrls" and
 * "position" extras, styles the title bar, attaches a PicPagerAdapter and builds the dots. The
 * adapter and the dots both take their count from thumbUrls. Tapping the back control or an image
 * closes the screen.
 */
package com.bu.melredor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.mvpview.TitleView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;

public class BigPicActivity extends BaseActivity {
  public TitleView titleView;
  public ViewPager pager;
  /**
   * Shared by PicPagerAdapter and addDots; replaced by the "thumbUrls" extra when the intent
   * carries extras.
   */
  public ArrayList<String> thumbUrls = new ArrayList<>();
  public int position;
  public LinearLayout dotsLayout;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_big_pic);
    initView();
    initData();
  }

  public final void initView() {
    pager = ((ViewPager) findViewById(R.id.viewPagerPic));
    dotsLayout = ((LinearLayout) findViewById(R.id.ll_dots));
    titleView = findViewById(R.id.Pic_title);
  }

  public final void initData() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      thumbUrls = extras.getStringArrayList("thumbUrls");
      position = extras.getInt("position");
    } else {
      Log.v("BigPic", "数据为空");
    }
    titleView.setBackground(null);
    // Pads the back control by 8dp on each side, converted to pixels, and gives it a translucent
    // white background.
    int padding = DensityUtils.dp2px(8.0F);
    titleView.getBack().setPadding(padding, padding, padding, padding);
    titleView.getBack()
        .setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#33ffffff")).setShape(1).build());
    titleView.setBackListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    // The adapter is set before setCurrentItem so the pager can jump to the start page. addDots
    // gets the same position so that the wide dot matches that page on first display.
    PicPagerAdapter adapter = new PicPagerAdapter();
    pager.setAdapter(adapter);
    pager.setCurrentItem(position);
    addDots(pager, dotsLayout, position);
    adapter.notifyDataSetChanged();
  }

  /**
   * 在图片浏览界面显示分页小圆点，并在翻页时更新当前页对应的圆点。
   *
   * @param pager 对应的需要进行分页的ViewPager对象
   * @param dotsLayout 装载小圆点的layout
   * @param pos 当前位于哪一张图（哪一个Adapter）
   */

  public void addDots(ViewPager pager, LinearLayout dotsLayout, int pos) {

    int count = thumbUrls.size();
    // Dots are built only for two or more images, so a single image shows no indicator. The
    // page-change listener below is still added either way.
    if (count > 1) {
      for (int i = 0; i < count; i++) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.shape_pic_dot);
        // Sizes are raw pixels: each dot is 15x15 with a 10px right margin, and the dot at pos is
        // 36x15. For example, four URLs with pos 2 give dot 2 at 36x15 and dots 0, 1 and 3 at
        // 15x15.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(15, 15);//定义一个圆点的layout参数
        imageParams.setMargins(0, 0, 10, 0);//增加右侧的间距
        if (i == pos) {
          imageParams = new LinearLayout.LayoutParams(36, 15);
          imageParams.setMargins(0, 0, 10, 0);
        }
        dotsLayout.addView(imageView, imageParams);
      }
    }
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageScrollStateChanged(int state) {
      }

      // Every dot is first reset to 15x15, then the dot at the new page index is widened to 36x15,
      // so a single wide dot follows the current page.
      @Override public void onPageSelected(int position) {
        if (dotsLayout != null) {
          if (dotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
              ((ImageView) dotsLayout.getChildAt(i)).setImageResource(R.drawable.shape_pic_dot);

              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
              params.setMargins(0, 0, 10, 0);
              dotsLayout.getChildAt(i).setLayoutParams(params);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(36, 15);
            params.setMargins(0, 0, 10, 0);
            dotsLayout.getChildAt(position).setLayoutParams(params);
          }
        }
      }
    });
  }

  /**
   * Returns each page's ImageView itself as the page key. That is why isViewFromObject compares by
   * identity and destroyItem can cast the key back to a View to remove it.
   */
  public class PicPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return thumbUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      ImageView iv = new ImageView(getContext());
      iv.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Taps for which ClickGuard.isFastClick() returns true are ignored; any other tap closes
          // the viewer.
          if (ClickGuard.isFastClick())
            return;
          finish();
        }
      });
      Glide.with(getContext()).load(thumbUrls.get(position)).into(iv);
      container.addView(iv);
      return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }
}
