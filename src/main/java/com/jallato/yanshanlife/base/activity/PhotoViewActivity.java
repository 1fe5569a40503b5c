package com.jallato.yanshanlife.base.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.http.HttpNewRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen, zoomable picture viewer. Extra "photo" is a list of pictures, each a list whose
 * first entry is the picture; with "type" 1 that entry is a path on the server. A tap closes it.
 */
public class PhotoViewActivity extends AppCompatActivity {

    private final List<String> urls = new ArrayList<>();
    private TextView tv_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        int type = getIntent().getIntExtra("type", 0);
        Serializable photo = getIntent().getSerializableExtra("photo");
        if (photo instanceof List) {
            for (Object item : (List<?>) photo) {
                Object first = item;
                if (item instanceof List) {
                    first = ((List<?>) item).isEmpty() ? null : ((List<?>) item).get(0);
                }
                if (first != null) {
                    urls.add(type == 1 ? HttpNewRequest.server() + first : String.valueOf(first));
                }
            }
        }
        tv_indicator = findViewById(R.id.tv_photo_indicator);
        ViewPager vp_photo = findViewById(R.id.vp_photo);
        vp_photo.setAdapter(new PhotoAdapter());
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        showIndicator(0);
    }

    private void showIndicator(int position) {
        tv_indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(PhotoViewActivity.this).load(urls.get(position)).dontAnimate().into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
