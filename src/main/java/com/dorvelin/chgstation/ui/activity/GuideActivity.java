/*
 * Full-screen, three-page introduction shown through a ViewPager. Opening it immediately clears
 * the first-start flag. finish is overridden so that every way of closing the guide, including the
 * last page's button, launches MainActivity first.
 */
package com.dorvelin.chgstation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorvelin.app.AppConfig;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.view.RecyclingPagerAdapter;

/**
 * 引导页面
 */
public class GuideActivity extends AppCompatActivity {

    private static final String TAG = GuideActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 无标题
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_guide);
        // 不显示引导页面了
        AppConfig.getInstance().setFirstStart(false);


        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MyPagerAdapter());
    }

    @Override
    public void finish() {
        // Starting MainActivity here rather than in the click handler means any call to finish
        // leads to the main screen.
        startActivity(new Intent(this,MainActivity.class));
        super.finish();
    }

    private class MyPagerAdapter extends RecyclingPagerAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view = null;
            switch (position) {
                case 0:
                    view = View.inflate(GuideActivity.this, R.layout.guide_1, null);
                    break;
                case 1:
                    view = View.inflate(GuideActivity.this, R.layout.guide_2, null);
                    break;
                case 2:
                    view = View.inflate(GuideActivity.this, R.layout.guide_3, null);
                    // Only the third page has a next button, and it closes the guide through the
                    // overridden finish.
                    view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;
            }

            return view;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
