package com.belnevio.batterysaver;

import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.v;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.belnevio.batterysaver.charge.ChargeFragment;
import com.belnevio.batterysaver.cooler.CoolerFragment;
import com.belnevio.batterysaver.mode.ModeFragment;

public class MainPagerAdapter extends v {
    int tabCount;
    /**
     * Keyed by position. An entry exists only between the put and remove calls below, so
     * getFragment returns null for any other position.
     */
    SparseArray<m> fragments = new SparseArray<m>();

    public MainPagerAdapter(r fm, int tabcount) {
        super(fm);
        this.tabCount = tabcount;
    }


    @Override
    public int a(Object object) {
        // position none: pages are always recreated
        return -2;
    }

    @Override
    public m a(int i) {
        // Indexes 0-3 map to the four pages and any other index returns null, so tabCount must not
        // exceed 4.
        m fragment = null;

        switch (i) {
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
    public Object a(ViewGroup container, int position) {
        m fragment = (m) super.a(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.a(container, position, object);
    }


    @Override
    public int b() {
        return tabCount;
    }

    public m getFragment(int key) {
        return fragments.get(key);
    }

}
