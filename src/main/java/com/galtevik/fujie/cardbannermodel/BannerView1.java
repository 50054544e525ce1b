/*
 * Shows a list of image strings as a paged banner. The constructors inflate a layout that holds a
 * ViewPager and a ViewPagerIndicator2, and they read left and right margins from XML attributes.
 * setData then sizes the pager, installs a BannerAdapter and a LoopTransformer, links the
 * indicator and forwards page clicks to the listener set here. Auto-play runs through one Handler
 * runnable that start posts and pause removes, so setData must be called before start because the
 * runnable reads the adapter.
 */
package com.galtevik.fujie.cardbannermodel;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galtevik.fujie.cardbannermodel.adapter.BannerAdapter;
import com.galtevik.fujie.cardbannermodel.indicator.ViewPagerIndicator2;
import com.galtevik.fujie.cardbannermodel.util.DensityUtil;
import com.galtevik.fujie.cardbannermodel.util.LoopTransformer;

import java.util.List;

public class BannerView1 extends LinearLayout {


    private ViewPager viewPager;

    private List<String> imgStr;
    private BannerAdapter adapter;
    /**
     * Receives page clicks forwarded from the adapter; it may stay null, and then clicks are
     * dropped.
     */
    public onItemClickListener onItemClickListener;

    public void setOnItemClickListener(BannerView1.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private ViewPagerIndicator2 pageIndicator;

    public BannerView1(Context context) {
        super(context);
        initView(null);
    }

    public BannerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor and the single-argument one inflate the layout and read the margins; the
        // three-argument constructor leaves viewPager and pageIndicator unset.
        initView(attrs);
    }

    public BannerView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<String> imgStr, int height) {
        this.imgStr = imgStr;
        // Height is stored before setBannerMargin because that call reads it for the pager's
        // layout height.
        Height = height;
        setBannerMargin(BannerMarginLeft, BannerMarginRight);
        adapter = new BannerAdapter(getContext(), imgStr);
        viewPager.setAdapter(adapter);
        // Lets the pager keep as many pages on each side of the current one as there are images,
        // instead of the default of one.
        viewPager.setOffscreenPageLimit(imgStr.size());

        viewPager.setPageTransformer(false, new LoopTransformer());

        pageIndicator.setViewPager(viewPager, adapter.list.size());
        // With more than one image the banner opens on the last image index, and the indicator is
        // told directly so it marks that same page; a single image stays on page 0.
        if (imgStr.size() > 1) {
            viewPager.setCurrentItem(imgStr.size() - 1, false);
            pageIndicator.onPageSelected(imgStr.size() - 1);
        }
        adapter.setOnItemClickListener(new BannerAdapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        });
    }

    private void setBannerMargin(float bannerMarginLeft, float bannerMarginRight) {
        // The cast requires the pager's parent in vp_banner to be a LinearLayout; layout params
        // hold pixels, so each value goes through DensityUtil.dip2px first.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) viewPager.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dip2px(getContext(), bannerMarginLeft);
        layoutParams.rightMargin = DensityUtil.dip2px(getContext(), bannerMarginRight);
        layoutParams.height = DensityUtil.dip2px(getContext(), Height);
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * The margins are read once from XML attributes and default to 0; Height is only set by
     * setData.
     */
    private float BannerMarginLeft;
    private float BannerMarginRight;
    private int Height;

    private void initView(AttributeSet attrs) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.vp_banner, this);
        viewPager = view.findViewById(R.id.view_pager);

        pageIndicator = view.findViewById(R.id.indicator);
        //TypedArray是存放资源文件属性等的容器
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BannerView);
        BannerMarginLeft = array.getFloat(R.styleable.BannerView_banner_margin_left, 0);
        BannerMarginRight = array.getFloat(R.styleable.BannerView_banner_margin_right, 0);
        array.recycle();   // 用于对象回收，防止内存泄露
    }


    private int mCurrentItem = 0;
    private boolean mIsAutoPlay = true;
    /**
     * Created on the thread that builds the view, so the loop runnable runs on that thread and can
     * touch the ViewPager.
     */
    private Handler mHandler = new Handler();

    /**
     * Reposts itself every mDelayedTime milliseconds in both branches, so only pause stops it;
     * while mIsAutoPlay is false it keeps ticking without moving the pager.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if(mIsAutoPlay){
                mCurrentItem = viewPager.getCurrentItem();
                mCurrentItem++;
                // An increment that reaches the adapter's last index wraps to page 0: with a count
                // of 5, item 3 becomes 4, equals 4 and goes to 0, while item 2 simply moves to 3.
                if(mCurrentItem==adapter.getCount()-1){
                    mCurrentItem = 0;
                    viewPager.setCurrentItem(mCurrentItem);
                    mHandler.postDelayed(this, mDelayedTime);
                }else{
                    viewPager.setCurrentItem(mCurrentItem);
                    mHandler.postDelayed(this, mDelayedTime);
                }
            }else{
                mHandler.postDelayed(this, mDelayedTime);
            }

        }
    };
    public interface onItemClickListener {
        void onClick(int position);
    }

    /**
     * Only affects posts made after this call; a runnable already queued keeps its old delay.
     */
    public void setDelayedTime(int delayedTime) {
        this.mDelayedTime = delayedTime;
    }

    private int mDelayedTime = 3000;
    public void start() {
        // Removing any queued runnable first keeps repeated start calls from running two loops at
        // once.
        pause();
        mIsAutoPlay = true;
        mHandler.postDelayed(mLoopRunnable, mDelayedTime);
    }

    public void pause() {
        mIsAutoPlay = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }
    public ViewPager getViewPager(){
        return viewPager;
    }
    /**
     * Returns the pager's raw item index, which setData starts at the list size minus one.
     */
    public int getPosition(){
        return viewPager.getCurrentItem();
    }
}
