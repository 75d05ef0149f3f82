/*
 * Supplies the four battery pages to a ViewPager, creating each fragment by position. Live
 * instances are recorded in a SparseArray keyed by position: instantiateItem adds them and
 * destroyItem removes them, so getFragment returns null for a page that is not currently
 * instantiated.
 */
package com.belnevio.batterysaver;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.belnevio.batterysaver.charge.ChargeFragment;
import com.belnevio.batterysaver.cooler.CoolerFragment;
import com.belnevio.batterysaver.mode.ModeFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public MainPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }


    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of keeping
     * existing ones.
     */
    @Override
    public int getItemPosition(Object object) {
        // position none: pages are always recreated
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Any position outside 0 to 3 returns null, so tabCount must not exceed four.
        switch (position) {
            case 0:
                fragment = new MainFragment();
                break;
            case 1:
                fragment = new ModeFragment();
                break;
            case 2:
                fragment = new ChargeFragment();
                break;
            case 3:
                fragment = new CoolerFragment();
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns either a restored fragment or a new one from getItem; recording
        // whichever comes back keeps the map pointing at the live instance.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }


    @Override
    public int getCount() {
        return tabCount;
    }

    public Fragment getFragment(int key) {
        return fragments.get(key);
    }

}
