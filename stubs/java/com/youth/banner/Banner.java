// Stand-in for Banner 1.x (com.youth.banner), which no registry here serves (only the 2.x API is): start()
// makes one ImageView per image through the ImageLoader and shows the first; it does not page or
// draw an indicator. Only the members the app calls.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** The indicator style (2: numbers); no indicator is drawn here. */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner start() {
        removeAllViews();
        for (Object image : images) {
            ImageView view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), image, view);
            view.setVisibility(getChildCount() == 0 ? View.VISIBLE : View.GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }
}
