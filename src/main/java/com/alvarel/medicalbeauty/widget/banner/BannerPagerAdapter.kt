/*
 * Serves banner pages to a ViewPager from a list of image URLs. With two or more URLs, it adds a
 * copy of the last image before the first and a copy of the first after the last, so a looping
 * pager can wrap. instantiateItem maps each pager position back to a real URL and loads it with
 * Glide over a placeholder. It reports clicks with that real index. The synchronized add, remove
 * and clear methods change the list and then call notifyDataSetChanged.
 */
package com.alvarel.medicalbeauty.widget.banner

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.PagerAdapter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.widget.RatioImageView

class BannerPagerAdapter(private val mContext: Context) : PagerAdapter() {
    private val mUrlList = ArrayList<String>()
    private var mRatio: Float = 0f
    private var mOnClickListener: OnClickListener? = null

    override fun getCount(): Int {
        // With three URLs the count is 5, and positions 0 to 4 show URLs 2, 0, 1, 2, 0. One URL
        // gives a single page with no copies.
        return if (mUrlList.size > 1) mUrlList.size + 2 else mUrlList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
    /**
     * Built once per adapter, so catch_banner is decoded a single time and reused as the
     * placeholder for every page.
     */
    private var options=RequestOptions().placeholder(BitmapDrawable(mContext.resources, BitmapFactory.decodeResource(mContext.resources, R.drawable.catch_banner)))
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, currentPosition: Int): Any {
        var index = currentPosition
        // An out-of-range position is treated as 0, which shows the last URL.
        if (currentPosition >= count || currentPosition < 0) {
            index = 0
        }
        val imgView = RatioImageView(mContext)
        // Passed in hundredths, the same scale BannerView reads the ratio attribute in before
        // dividing by 100.
        imgView.ratio= (mRatio*100).toInt()
        imgView.setImageResource(R.drawable.catch_banner)
        container.addView(imgView)
        // 取出图片的路径
        val vPath: String?
        if (index == 0) {
            // 末尾添加页的真正数据
            index = mUrlList.size - 1
            vPath = mUrlList[index]
        } else if (index == count - 1) {
            // 开头添加页的真正数据
            index = 0
            vPath = mUrlList[index]
        } else {
            // 中间的图片
            index--
            vPath = mUrlList[index]
        }
        // Reports the mapped index into mUrlList, not the pager position.
        imgView.setOnClickListener{
            mOnClickListener?.onClick(index)
        }
        Glide.with(imgView).load(vPath).apply(options).into(imgView)
        return imgView
    }

    @Synchronized
    fun clear() {
        mUrlList.clear()
        notifyDataSetChanged()
    }

    @Synchronized
    fun removeImageUrl(imageUrl: String) {
        if (TextUtils.isEmpty(imageUrl)) {
            return
        }
        val size = mUrlList.size
        for (i in 0 until size) {
            if (mUrlList[i] == imageUrl) {
                // Only the first match is removed. The break also keeps the loop, whose bound was
                // fixed before the removal, from indexing past the shortened list.
                mUrlList.removeAt(i)
                notifyDataSetChanged()
                break
            }
        }
    }

    @Synchronized
    fun addAllImageUrls(vararg imageUrls: String) {
        for (imageUrl in imageUrls) {
            // Each URL goes through addImageUrl, so empty ones are skipped and the pager is
            // notified once per added URL.
            addImageUrl(imageUrl)
        }
    }

    @Synchronized
    fun addImageUrl(imageUrl: String) {
        if (TextUtils.isEmpty(imageUrl)) {
            return
        }
        mUrlList.add(imageUrl)
        notifyDataSetChanged()
    }

    fun setRatio(ratio: Float) {
        // No notifyDataSetChanged follows, so only pages instantiated afterwards use the new
        // ratio.
        this.mRatio = ratio
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener=onClickListener
    }


}
