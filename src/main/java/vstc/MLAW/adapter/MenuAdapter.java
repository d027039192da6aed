/*
 * Gives the pager the fragment list as is: position n shows fragments.get(n), and the page count
 * is the list size.
 */
package vstc.MLAW.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the main screen's tab fragments in the order of the list.
 */
public class MenuAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MenuAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
