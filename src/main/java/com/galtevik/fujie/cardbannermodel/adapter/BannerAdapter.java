/*
 * Gives a ViewPager one centre-cropped ImageView for each address in list, loaded with Glide and
 * removed again when the pager destroys the page. The optional click listener receives the page's
 * position, which is also its index into list.
 */
package com.galtevik.fujie.cardbannermodel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per image address; a tap on a page reports its position.
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    public List<String> list;
    private onItemClickListener onItemClickListener;

    public BannerAdapter(Context context, List<String> imgStr) {
        this.context = context;
        // The list is copied, so later changes to the caller's list do not change the pages or
        // getCount.
        this.list = new ArrayList<>(imgStr);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check matches a
        // page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(list.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the page was built still
                // receives the tap.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    public interface onItemClickListener {
        void onClick(int position);
    }
}
