/*
 * Shows a three-page onboarding ViewPager with one image per page and reveals the Next button only
 * on the last page. onCreate must run initViews before setupViewPager and setupListeners, because
 * both use the views found there. Tapping Next stores firstStart=false in the "guideActivity"
 * preferences, the flag SplashActivity reads to decide whether to show this guide. It then routes
 * to the login page and finishes this activity once the router reports arrival.
 */
package me.zcy.smartcamera.model.splash.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.rd.PageIndicatorView;

import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;

/**
 * 开屏引导页
 */

@Route(path = "/welcome/guide")
public class CVActivity extends TBaseActivity {

    /**
     * Assigned in initViews; used by setupViewPager and setupListeners.
     */
    private ViewPager viewPager;
    private Button nextButton;

    private void initViews() {
        viewPager = findViewById(R.id.in_viewpager);
        nextButton = findViewById(R.id.bt_next);
        PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
        // The count is fixed at 3, so it must stay equal to the number of images in
        // setupViewPager.
        pageIndicatorView.setCount( 3);

    }


    private void onNextClick(View v) {
        // 记录已看过引导页，跳到登录页面
        SharedPreferences sharedPreferences = getSharedPreferences("guideActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("firstStart", false);
        editor.apply();
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.fade, R.anim.hold);
        Navigation.navigateToLogin(activityOptions, new com.alibaba.android.arouter.facade.callback.NavCallback() {
            @Override
            public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                // Finishing only in onArrival keeps the guide open until the router reports that
                // the login page was reached.
                CVActivity.this.finish();
            }
        });
    }

    private void setupListeners() {
        nextButton.setOnClickListener(this::onNextClick);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Index 2 is the last of the three pages. The rule applies both while dragging and
                // on selection, so the button appears on the last page and disappears as soon as
                // the pager moves back from it.
                if(position==2){
                    nextButton.setVisibility(View.VISIBLE);
                }

                if(position!=2 && nextButton.getVisibility() == View.VISIBLE){
                    nextButton.setVisibility(View.GONE);
                }


            }
            @Override
            public void onPageSelected(int position) {

                if(position==2){
                    nextButton.setVisibility(View.VISIBLE);
                }

                if(position!=2 && nextButton.getVisibility() == View.VISIBLE){
                    nextButton.setVisibility(View.GONE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void setupViewPager() {
        int[] imageIds = new int[]{
                R.drawable.indicator1,
                R.drawable.indicator2,R.drawable.indicator3
        };
        GuidePagerAdapter adapter = new GuidePagerAdapter(imageIds,context);
        viewPager.setAdapter(adapter);
        // A limit of 3 pages on each side covers all three pages, so they stay attached instead of
        // being re-inflated while paging.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_cv);
        initViews();
        setupViewPager();
        setupListeners();

    }

    /**
     * Static, so it holds no reference to the activity beyond the context passed in. Each page is
     * an inflated item_guide view, and that view also serves as the page key.
     */
    private static class GuidePagerAdapter extends PagerAdapter {
        private Context context;

        public GuidePagerAdapter(int[] images, Context context) {
            this.images = images;
            this.context = context;
        }

        private int[] images;

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent and then added to the container by hand, since the view
            // must be both attached and returned as the key for isViewFromObject.
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_guide, null);
            ImageView imageView = inflate.findViewById(R.id.iv);
            com.bumptech.glide.Glide
                    .with(context)
                    .load(images[position])
                    .into(imageView);
            container.addView(inflate);
            return inflate;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Only View keys are removed, matching the views that instantiateItem returns.
            if (object instanceof View) {
                container.removeView(((View) object));
            }
        }
    }
}
