/*
 * Supplies a fixed list of fragments and titles to a ViewPager and remembers which fragment is the
 * primary page.
 */
package app.ringtone.audiolist;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisario.ringtone.activity.base.ThemedFragmentBase;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List titles;
    private List fragments;
    private ThemedFragmentBase currentFragment;

    public TabPagerAdapter(FragmentManager fragmentManager, List fragments, List titles) {
        super(fragmentManager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so after notifyDataSetChanged the pager treats every page as gone
        // and instantiates each one again.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a titles list, the fragment's simple class name becomes the tab label.
        return titles == null ? ((ThemedFragmentBase) fragments.get(position)).getClass().getSimpleName()
                : (CharSequence) titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    public ThemedFragmentBase getCurrentFragment() {
        return this.currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded on every primary-page change, and the object must be a ThemedFragmentBase.
        // getCurrentFragment returns null until the pager first calls this.
        this.currentFragment = (ThemedFragmentBase) object;
        super.setPrimaryItem(container, position, object);
    }
}
