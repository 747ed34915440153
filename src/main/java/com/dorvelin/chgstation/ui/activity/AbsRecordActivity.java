/*
 * Base screen that pages through four record fragments in a ViewPager with a titled indicator
 * above them. Subclasses supply the titles and the fragment for each position.
 */
package com.dorvelin.chgstation.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvelin.chgstation.R;
import com.tool.ui.BaseActivity;
import com.tool.viewpager.ViewPagerIndicator;

import java.util.List;

public abstract class AbsRecordActivity extends BaseActivity {

    private ViewPager mPager;
    private FragmentStatePagerAdapter mAdapter;

    private ViewPagerIndicator indicator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initViews() {

        mPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);

        // The state adapter may destroy off-screen pages and call getItem again later. getFmItem
        // should therefore build a fresh fragment on each call.
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // The count is fixed, so getFmItem is asked for positions 0 to 3 only.
                // getIndicatorTitle should list the same number of titles.
                return 4;
            }

            @Override
            public Fragment getItem(int pos) {
                return getFmItem(pos);
            }
        };

        mPager.setAdapter(mAdapter);

        indicator.setTitles(getIndicatorTitle());
        // The indicator is bound only after the pager has its adapter, starting on page 0.
        indicator.setViewPager(mPager, 0);
    }

    protected abstract List<String> getIndicatorTitle();

    protected abstract Fragment getFmItem(int pos);


}
