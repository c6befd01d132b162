package com.velratia.dongdekuai.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * Shows the pictures of the extra "list", starting at "position", with an n/total indicator;
 * a swipe moves to the next or previous one.
 */
public class ImageBrotherActivity extends AppCompatActivity {
    ViewPager pager;
    TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageBrotherActivity.this);
                load(list.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + list.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position, false);
        indicator.setText((position + 1) + "/" + list.size());
    }

    /** Loads the picture through the app's HTTP client into the cache, then shows it. */
    private void load(String url, final ImageView image) {
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(getCacheDir().getPath(), "picture_" + Integer.toHexString(url.hashCode())) {
            @Override
            public void onError(Call call, Exception e) {
                image.setImageResource(android.R.drawable.ic_menu_report_image);
            }

            @Override
            public void onResponse(Call call, File response) {
                image.setImageBitmap(BitmapFactory.decodeFile(response.getPath()));
            }
        });
    }
}
