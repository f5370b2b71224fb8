package me.zcy.smartcamera.customview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * This class represents a ViewPager transformer that triggers a zoom out effect
 * on the child views when they enter or exit the viewport.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    /**
     * This field represents the minimum scaling factor applied to the view during the animation.
     */
    private static final float MIN_SCALE = 0.75f;

    /**
     * This method transforms the child view by applying a zoom out effect based on their position
     * relative to the center of the screen.
     *
     * @param view     The child view to be transformed.
     * @param position The position of the child view relative to the center of the screen.
     */
    @Override
    public void transformPage(View view, float position) {
        final int pageWidth = view.getWidth();

        // Translation and scale are reset only in [-1,0], so pages beyond one width keep their
        // last values and are just hidden.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page.
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) { // (0,1]
            // Fade the page and scale it down.
            view.setAlpha(1 - position);
            // Cancels the pager's own sliding so the entering page stays in place while fading and
            // shrinking. For example, position 0.5 gives alpha 0.5 and scale 0.75 + 0.25 * 0.5 =
            // 0.875.
            view.setTranslationX(pageWidth * -position);
            final float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
