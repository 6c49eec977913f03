/*
 * Serves a fixed list of fragments to a ViewPager, with optional tab titles from titles. Mode 1 is
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the fragment on screen reaches the resumed state.
 */
package emoji;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class EmojiFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * 用于存放fragment
     */
    public final List<Fragment> fragments;

    public EmojiFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, 1);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    //此方法用来显示tab上的名字
    @Override
    public CharSequence getPageTitle(int position) {
        // Once titles is non-empty it needs an entry for every page position; a shorter array
        // throws.
        return titles != null && titles.length > 0 ? titles[position] : "";
    }

    public String[] titles;

}
