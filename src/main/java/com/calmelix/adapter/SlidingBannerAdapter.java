/*
 * Pages banner images in a ViewPager, one page per URL. instantiateItem inflates a page, starts a
 * Picasso load with the brand image as placeholder and error image, adds the page to the container
 * and returns the view itself as the page key. isViewFromObject matches against that key and
 * destroyItem removes it. saveState returns null and restoreState does nothing, so pages are
 * always rebuilt from the URL list.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calmelix.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingBannerAdapter extends PagerAdapter {

    private ArrayList<String> urls;
    private LayoutInflater inflater;
    private Context context;

    public SlidingBannerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;

        if (context != null)
            inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null URL list yields no pages.
        return urls == null ? 0 : urls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.home_banner_image, container, false);
        ImageView imgBannerImage = view.findViewById(R.id.imgBannerImage);

        Picasso.get().load(urls.get(position))
                .placeholder(R.drawable.squre_calmelix_text)
                .error(R.drawable.squre_calmelix_text)
                .into(imgBannerImage);

        // The same view is returned as the key, which is what isViewFromObject and destroyItem
        // later receive.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
