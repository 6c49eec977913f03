/*
 * Gives ViewPager page-change listeners empty scroll callbacks, so subclasses implement only
 * onPageSelected.
 */
package emoji;

import androidx.viewpager.widget.ViewPager;

public abstract class PageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
}
