/*
 * Feeds a RecyclerView with a list of note beans and chooses one of five layouts for each row: a
 * one, two or three image grid for picture notes, or a portrait or landscape card for video notes.
 * getItemViewType derives the type from urlType together with either the comma count of images or
 * the cover's width and height. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder recomputes the type to pick the binder that fills that layout's views through
 * synthetic view properties. mList and mContext are set from outside, and mContext must be
 * assigned before any row is created or bound.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvemex.silolib.util.assist.DateUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.util.ImageLoader
import kotlinx.android.synthetic.main.mb_item_example_note_photo_one_layout.view.*
import kotlinx.android.synthetic.main.mb_item_example_note_photo_two_layout.view.*
import kotlinx.android.synthetic.main.mb_item_example_note_photo_three_layout.view.*
import kotlinx.android.synthetic.main.mb_item_example_note_video_layout_land.view.*
import kotlinx.android.synthetic.main.mb_item_example_note_video_layout_port.view.*

class MBMineExampleAdapter() : RecyclerView.Adapter<MBMineExampleAdapter.ViewHolder>() {

    // Backing list, where null means zero rows. Any assignment, even of the same list, runs the
    // setter and triggers a full refresh. Adding or removing entries in place does not notify,
    // because the setter only runs on assignment.
    var mList: MutableList<ResponseNoteListBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // Used for inflation and image loading. LayoutInflater.from here and the !! uses in every
    // binder assume it is set before the RecyclerView first asks for rows.
    var mContext: Context?= null
    var isExample: Boolean = false

    // View-type codes returned by getItemViewType and matched in both onCreateViewHolder and
    // onBindViewHolder. All three places must agree, because each binder reads view ids that exist
    // only in its own layout.
    val ITEM_TYPE_PHOTO_1 = 0
    val ITEM_TYPE_PHOTO_2 = 1
    val ITEM_TYPE_PHOTO_3 = 2
    val ITEM_TYPE_VIDEO_PORT = 3
    val ITEM_TYPE_VIDEO_LAND = 4

    // Picks a layout per row, and urlType must be non-null or the !! throws. For urlType 1, images
    // is split on commas: "a.jpg" gives 1 piece and ITEM_TYPE_PHOTO_1, "a.jpg,b.jpg" gives 2 and
    // ITEM_TYPE_PHOTO_2, and four URLs give ITEM_TYPE_PHOTO_3. For urlType 2, a 1280 by 720 cover
    // is wider than tall and yields ITEM_TYPE_VIDEO_LAND, while 720 by 1280 yields
    // ITEM_TYPE_VIDEO_PORT.
    override fun getItemViewType(position: Int): Int {
        val itemBean = mList!![position]
        when (itemBean.urlType!!) {
            //图文
            1 ->
                itemBean.images?.let {
                    // Kotlin's split always yields at least one piece. An empty images string
                    // therefore gives one empty piece and counts as a single photo, so the else
                    // branch is not reached from here.
                    val split = it.split(",")
                    when {
                        split.size == 1 ->  return ITEM_TYPE_PHOTO_1
                        split.size == 2 ->  return ITEM_TYPE_PHOTO_2
                        split.size >= 3 ->  return ITEM_TYPE_PHOTO_3
                        else ->  return super.getItemViewType(position)
                    }
                } ?: let {
                    // With no images, this falls back to the base adapter, which returns 0. That
                    // is the same code as ITEM_TYPE_PHOTO_1, so the row gets the one-photo layout
                    // and binder.
                    return super.getItemViewType(position)
                }
            //视频
            2 ->
                itemBean.coverPicWidth?.let {width->
                    itemBean.coverPicHeight?.let {height->
                        when{
                            // Only a strictly wider cover counts as landscape, so a square 720 by
                            // 720 cover falls to portrait.
                            width > height -> return ITEM_TYPE_VIDEO_LAND
                            else -> return ITEM_TYPE_VIDEO_PORT
                        }
                    }?:let{
                        // A missing height, like a missing width below, also falls back to 0, so
                        // such a video row is drawn with the one-photo layout.
                        return super.getItemViewType(position)
                    }
                }?: let{
                    return super.getItemViewType(position)
                }
        }
        // Reached for any urlType other than 1 or 2, and returns 0 as above.
        return super.getItemViewType(position)
    }
    // Inflates by type code. Any code not listed falls to the landscape video layout. attachToRoot
    // is false because the RecyclerView adds the view itself.
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(
                when(viewType){
                    ITEM_TYPE_PHOTO_1 -> R.layout.mb_item_example_note_photo_one_layout
                    ITEM_TYPE_PHOTO_2 -> R.layout.mb_item_example_note_photo_two_layout
                    ITEM_TYPE_PHOTO_3 -> R.layout.mb_item_example_note_photo_three_layout
                    ITEM_TYPE_VIDEO_PORT -> R.layout.mb_item_example_note_video_layout_port
                    else -> R.layout.mb_item_example_note_video_layout_land
                },parent,false))
    }

    // A null list reports zero rows, so the !! reads of mList in getItemViewType and
    // onBindViewHolder only happen once a list is set.
    override fun getItemCount(): Int = mList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // RecyclerView hands over a holder inflated for this position's view type. Recomputing the
        // type from the same bean therefore selects the binder whose view ids exist in that
        // holder's layout.
        val itemBean = mList!![position]
        val itemViewType = getItemViewType(position)
        when(itemViewType){
            ITEM_TYPE_PHOTO_1 -> bindPhotoOneData(holder,itemBean)
            ITEM_TYPE_PHOTO_2 -> bindPhotoTwoData(holder,itemBean)
            ITEM_TYPE_PHOTO_3 -> bindPhotoThreeData(holder,itemBean)
            ITEM_TYPE_VIDEO_PORT -> bindVideoPortData(holder,itemBean)
            ITEM_TYPE_VIDEO_LAND -> bindVideoLandData(holder,itemBean)
        }
    }

    // Fills a landscape video card. Only the first comma-separated entry of images is loaded, as
    // the cover picture.
    private fun bindVideoLandData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.let { itemView ->
            //封面
            itemBean.images?.let {
                run {
                    // index counts pieces as forEach walks them. when(index++) compares the value
                    // before the increment, so the first piece matches 0 and every later piece
                    // matches no branch and is skipped.
                    var index = 0
                    it.split(",").forEach {
                        when(index++){
                            0 -> ImageLoader.loadImageCenterCrop(mContext!!,itemView.mb_item_videoLand_note_photo1_iv, it.trim())
                        }
                    }
                }
            }

            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.mb_item_videoLand_note_head_iv, itemBean.headPic?.trim() ?: "")
            //用户名
            try {
                // An exception from any assignment in this try skips the remaining text fields in
                // it. The counts, icons, follow label and click handler below are still set.
                itemView.mb_item_videoLand_note_userName_tv.text = itemBean.nickname ?: ""
                // A null createTime makes the let yield null, which leaves the time text empty.
                // Otherwise the raw value goes to DateUtil.formatNoteTime.
                itemView.mb_item_videoLand_note_time_tv.text = itemBean.createTime?.let {
                    DateUtil.formatNoteTime(it)
                }
                //帖子内容
                itemView.mb_item_videoLand_note_content_tv.text = itemBean.content ?:""

                // The view count is a fixed prefix followed by visitCntName, or by 0 when
                // visitCntName is absent. For example, a visitCntName of 12 shows the prefix then
                // 12.
                itemView.mb_item_videoLand_note_viewNumber_tv.text = "浏览"+(itemBean.visitCntName ?:"0")
            }catch (e: Exception){
                val message = e.localizedMessage
            }



            //点赞
            itemView.mb_item_videoLand_note_zan_tv.text = itemBean.likeCntName ?:"0"
            // likeCntName falls back to 0. liked, on the next line, must be non-null because !!
            // throws otherwise, and it selects the highlighted or the default like icon, drawn
            // left of the text.
            itemView.mb_item_videoLand_note_zan_tv.text = itemBean.likeCntName ?:"0"
            //点赞
            itemView.mb_item_videoLand_note_zan_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数
            itemView.mb_item_videoLand_note_collection_tv.text = itemBean.collectCntName ?: "0"
            // collected is asserted non-null the same way and selects between the two collection
            // icons.
            itemView.mb_item_videoLand_note_collection_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注
            itemView.mb_item_videoLand_note_attentionStatus_tv.text = itemBean.mutual?.let { mutual ->
                when (mutual) {
                    // mutual values 1 and 2 both get the grey text color and grey border and
                    // differ only in label. Each run block styles the view and returns its label,
                    // which becomes the text. A null mutual skips all styling and leaves the text
                    // empty.
                    1 -> itemView.mb_item_videoLand_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> itemView.mb_item_videoLand_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> itemView.mb_item_videoLand_note_attentionStatus_tv.run {
                        // Any other non-null mutual value, such as 0, gets the red color, the red
                        // border and the plain follow label. Styling is set in every branch
                        // because recycled holders would otherwise keep the previous row's look.
                        setTextColor(resources.getColor(R.color.mb_color_FF6161))
                        setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }
            // The detail screen receives the note id as a string under the extra key data. A null
            // id becomes the text null through Kotlin's toString on nullable values.
            itemView.setOnClickListener {
                itemView.context.startActivity(Intent(itemView.context, MBNoteDetailActivity::class.java).putExtra("data",itemBean.id.toString()))
            }
        }
    }

    // Runs the same steps as the landscape binder against the portrait video layout's ids, but
    // without a try block. An exception from any field here propagates out of binding.
    private fun bindVideoPortData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.let { itemView ->
            //封面
            itemBean.images?.let {
                run {
                    // Same index counting as the landscape binder, so only the first images entry
                    // becomes the cover.
                    var index = 0
                    it.split(",").forEach {
                        when(index++){
                            0 -> ImageLoader.loadImageCenterCrop(mContext!!,itemView.mb_item_videoPort_note_photo1_iv, it.trim())
                        }
                    }
                }
            }

            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.mb_item_videoPort_note_head_iv, itemBean.headPic?.trim() ?: "")
            //用户名
            itemView.mb_item_videoPort_note_userName_tv.text = itemBean.nickname ?: ""
            //时间
            itemView.mb_item_videoPort_note_time_tv.text = itemBean.createTime?.let {
                DateUtil.formatNoteTime(it)
            }
            //帖子内容
            itemView.mb_item_videoPort_note_content_tv.text = itemBean.content ?: ""
            //浏览
            itemView.mb_item_videoPort_note_viewNumber_tv.text = "浏览"+(itemBean.visitCntName ?:"0")
            //点赞
            itemView.mb_item_videoPort_note_zan_tv.text = itemBean.likeCntName ?:"0"
            //点赞
            itemView.mb_item_videoPort_note_zan_tv.text = itemBean.likeCntName ?:"0"
            //点赞
            itemView.mb_item_videoPort_note_zan_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数
            itemView.mb_item_videoPort_note_collection_tv.text = itemBean.collectCntName ?: "0"
            // Icon states follow liked and collected, both asserted non-null. A bean missing
            // either one throws during binding.
            itemView.mb_item_videoPort_note_collection_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注
            itemView.mb_item_videoPort_note_attentionStatus_tv.text = itemBean.mutual?.let { mutual ->
                when (mutual) {
                    // Follow label mapping matches the other binders: 1 and 2 are grey with
                    // different labels, any other value is red, and null leaves the text empty.
                    1 -> itemView.mb_item_videoPort_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> itemView.mb_item_videoPort_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> itemView.mb_item_videoPort_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_FF6161))
                        setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }
            // A row click opens the note detail with the id string, exactly as in the other
            // binders.
            itemView.setOnClickListener {
                itemView.context.startActivity(Intent(itemView.context, MBNoteDetailActivity::class.java).putExtra("data",itemBean.id.toString()))
            }
        }
    }

    // Three-photo binder, also used when images holds more than three comma-separated entries.
    private fun bindPhotoThreeData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.let { itemView ->
            //封面
            itemBean.images?.let {
                run {
                    var index = 0
                    // Pieces 0, 1 and 2 fill the three image views in order. With "a,b,c,d", the
                    // fourth piece reaches index 3, matches no branch and is ignored.
                    it.split(",").forEach {
                        when(index++){
                            0 -> ImageLoader.loadImageCenterCrop(mContext!!,itemView.mb_item_photoThree_note_photo1_iv, it.trim())
                            1 -> ImageLoader.loadImageCenterCrop(mContext!!,itemView.mb_item_photoThree_note_photo2_iv, it.trim())
                            2 -> ImageLoader.loadImageCenterCrop(mContext!!,itemView.mb_item_photoThree_note_photo3_iv, it.trim())
                        }
                    }
                }
            }

            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.mb_item_photoThree_note_head_iv, itemBean.headPic?.trim() ?: "")
            //用户名
            itemView.mb_item_photoThree_note_userName_tv.text = itemBean.nickname ?: ""
            //时间
            itemView.mb_item_photoThree_note_time_tv.text = itemBean.createTime?.let {
                DateUtil.formatNoteTime(it)
            }
            //帖子内容
            itemView.mb_item_photoThree_note_content_tv.text = itemBean.content ?: ""
            //浏览
            itemView.mb_item_photoThree_note_viewNumber_tv.text = "浏览"+(itemBean.visitCntName ?:"0")
            //点赞
            itemView.mb_item_photoThree_note_zan_tv.text = itemBean.likeCntName ?:"0"
            //点赞
            itemView.mb_item_photoThree_note_zan_tv.text = itemBean.likeCntName ?:"0"
            //点赞
            itemView.mb_item_photoThree_note_zan_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数
            itemView.mb_item_photoThree_note_collection_tv.text = itemBean.collectCntName ?: "0"
            // Collection icon choice asserts collected non-null, as in every binder.
            itemView.mb_item_photoThree_note_collection_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注
            itemView.mb_item_photoThree_note_attentionStatus_tv.text = itemBean.mutual?.let { mutual ->
                when (mutual) {
                    // Grey styling for 1 and 2, red for other values, empty text for null.
                    1 -> itemView.mb_item_photoThree_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> itemView.mb_item_photoThree_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> itemView.mb_item_photoThree_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_FF6161))
                        setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }
            // Opens the detail screen with the note id under the extra key data.
            itemView.setOnClickListener {
                itemView.context.startActivity(Intent(itemView.context, MBNoteDetailActivity::class.java).putExtra("data",itemBean.id.toString()))
            }
        }
    }

    // Two-photo binder. When the type was derived from images, that string holds exactly two
    // comma-separated entries.
    private fun bindPhotoTwoData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.let { itemView ->
            //封面
            itemBean.images?.let {
                run {
                    var index = 0
                    // Each piece is trimmed before loading, so "a.jpg, b.jpg" loads b.jpg without
                    // its leading space.
                    it.split(",").forEach {
                        when(index++){
                            0 -> ImageLoader.loadImageCenterCrop(mContext!!,itemView.mb_item_photoTwo_note_photo1_iv, it.trim())
                            1 -> ImageLoader.loadImageCenterCrop(mContext!!,itemView.mb_item_photoTwo_note_photo2_iv, it.trim())
                        }
                    }
                }
            }

            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.mb_item_photoTwo_note_head_iv, itemBean.headPic?.trim() ?: "")
            //用户名
            itemView.mb_item_photoTwo_note_userName_tv.text = itemBean.nickname ?: ""
            //时间
            itemView.mb_item_photoTwo_note_time_tv.text = itemBean.createTime?.let {
                DateUtil.formatNoteTime(it)
            }
            //帖子内容
            itemView.mb_item_photoTwo_note_content_tv.text = itemBean.content ?: ""
            //浏览
            itemView.mb_item_photoTwo_note_viewNumber_tv.text = "浏览"+(itemBean.visitCntName ?:"0")
            //点赞
            itemView.mb_item_photoTwo_note_zan_tv.text = itemBean.likeCntName ?:"0"
            //点赞
            itemView.mb_item_photoTwo_note_zan_tv.text = itemBean.likeCntName ?:"0"
            //点赞
            itemView.mb_item_photoTwo_note_zan_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数
            itemView.mb_item_photoTwo_note_collection_tv.text = itemBean.collectCntName ?: "0"
            // collected must be non-null here, and it selects the collection icon state.
            itemView.mb_item_photoTwo_note_collection_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注
            itemView.mb_item_photoTwo_note_attentionStatus_tv.text = itemBean.mutual?.let { mutual ->
                when (mutual) {
                    // Same follow-label mapping: 1 and 2 grey, other values red, null empty.
                    1 -> itemView.mb_item_photoTwo_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> itemView.mb_item_photoTwo_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> itemView.mb_item_photoTwo_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_FF6161))
                        setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }
            itemView.setOnClickListener {
                // Opens the detail screen with the note id as a string.
                itemView.context.startActivity(Intent(itemView.context,MBNoteDetailActivity::class.java).putExtra("data",itemBean.id.toString()))
            }
        }
    }

    // One-photo binder. Besides picture notes with a single images entry, it receives every row
    // that fell back to type 0: picture notes without images, video notes missing a cover
    // dimension, and unknown urlType values.
    private fun bindPhotoOneData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        // The whole images string is trimmed and loaded as one URL without splitting. A null
        // images value becomes an empty string passed to the loader. Unlike the other binders, the
        // user name here gets a fixed suffix appended.
        holder?.itemView?.let { itemView ->
            //封面
            ImageLoader.loadImageCenterCrop(mContext!!, itemView.mb_item_photoOne_note_photo1_iv, itemBean.images?.trim() ?: "" )
            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.mb_item_photoOne_note_head_iv, itemBean.headPic?.trim() ?: "")
            //用户名
            itemView.mb_item_photoOne_note_userName_tv.text = (itemBean.nickname ?: "") + "医生的手术案例"
            //时间
            itemView.mb_item_photoOne_note_time_tv.text = itemBean.createTime?.let {
                // The time is formatted the same way as in the other binders, and a null
                // createTime leaves it empty.
                DateUtil.formatNoteTime(it)
            }
            //帖子内容
            itemView.mb_item_photoOne_note_content_tv.text = itemBean.content ?:""
            //浏览
            itemView.mb_item_photoOne_note_viewNumber_tv.text = "浏览"+(itemBean.visitCntName ?:"0")
            //点赞
            itemView.mb_item_photoOne_note_zan_tv.text = itemBean.likeCntName ?:"0"
            //点赞
            itemView.mb_item_photoOne_note_zan_tv.text = itemBean.likeCntName ?:"0"
            //点赞
            itemView.mb_item_photoOne_note_zan_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数
            itemView.mb_item_photoOne_note_collection_tv.text = itemBean.collectCntName ?: "0"
            // Both icon states assert their flags non-null, as in the other binders.
            itemView.mb_item_photoOne_note_collection_tv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注
            itemView.mb_item_photoOne_note_attentionStatus_tv.text = itemBean.mutual?.let { mutual ->
                when (mutual) {
                    // Grey styling and label for mutual 1. The next branch covers 2, the else
                    // branch covers all other non-null values, and null leaves the label empty.
                    1 -> itemView.mb_item_photoOne_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> itemView.mb_item_photoOne_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                        setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> itemView.mb_item_photoOne_note_attentionStatus_tv.run {
                        setTextColor(resources.getColor(R.color.mb_color_FF6161))
                        setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }

            // Opens the detail screen with the note id string under the extra key data.
            itemView.setOnClickListener {
                itemView.context.startActivity(Intent(itemView.context, MBNoteDetailActivity::class.java).putExtra("data",itemBean.id.toString()))
            }
        }
    }

    // Plain holder with no cached views. The binders reach child views through the synthetic
    // extensions on itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
