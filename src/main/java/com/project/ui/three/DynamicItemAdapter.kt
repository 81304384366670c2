/*
 * Binds each dynamic post into a list row with its avatar, nickname, formatted creation time,
 * optional description and place, like and collect state on the bottom bar, a nine-image grid
 * built from the comma-separated content, and a nested comment list. convert drives each bind and
 * hands the pictures to formatList and the comments to initRecyclerView. The avatar and the grid
 * both compare the view's tag with the incoming value, so a recycled view showing the same data is
 * not rebuilt. Navigation from the comment list goes through the parent MainFragment of the owning
 * SquareListFragment.
 */
package com.project.ui.three

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.project.MainFragment
import com.project.R
import com.project.http.entity.DynamicInfoData
import com.project.manager.glide.ImageLoader
import com.project.ui.three.imchat.NearDetailFragment
import com.project.utils.DataUtils
import com.project.widget.DynamicBottomView
import com.project.widget.ninegrid.NineGridView
import com.project.widget.ninegrid.NineImageAdapter

class DynamicItemAdapter(private var mFragment: SquareListFragment) :
    BaseQuickAdapter<DynamicInfoData, BaseViewHolder>(R.layout.item_list_dynamic) {
    /**
     * Avatar size in pixels for 34dp, computed once per adapter and passed as both the width and
     * the height.
     */
    private var avatarSize = ViewUtils.dp2px(34f)

    override fun convert(helper: BaseViewHolder?, item: DynamicInfoData?) {
        helper?.apply {
            val avatarView = getView<ImageView>(R.id.iv_avatar)
            val ninePic = getView<NineGridView>(R.id.view_pictures)
            val viewBottom = getView<DynamicBottomView>(R.id.view_bottom)
            item?.apply {
                //头像
                if (avatarView.tag != item.img) {
                    // Skipped when the view's tag already equals the image URL, so a recycled row
                    // showing the same avatar is not loaded again.
                    ImageLoader.loadNormal(
                            avatarView,
                            item.img,
                            avatarSize,
                            avatarSize,
                            R.mipmap.imageloader_default
                    )
                }
                //昵称
                setText(R.id.tv_name, StringUtils.nullToStr(item.nickname))
                //信息
                setText(
                        R.id.tv_information,
                        DataUtils.getMsgFormatTime(item.chuangjiantime)
                )
                //动态描述
                setGone(R.id.tv_describe, EmptyUtils.isNotEmpty(item.title))
                // setGone on the line above shows tv_describe only when the title is non-empty and
                // otherwise removes it from layout, and the text is still set through nullToStr.
                // The place line below follows the same pattern.
                setText(R.id.tv_describe, StringUtils.nullToStr(item.title))
                //动态地点
                setGone(R.id.tv_place, EmptyUtils.isNotEmpty(item.address))
                setText(R.id.tv_place, StringUtils.nullToStr(item.address))
                //底部 点赞 评论  收藏  分享
                viewBottom.setIsCollect(item.isCollected)//是否收藏
                viewBottom.setIsLike(item.isLiked)//是否点过赞
                viewBottom.setLikeNum(item.num)
                //图片
                formatList(StringUtils.nullToStr(item.content), ninePic)
                //评论列表
                initRecyclerView(helper, item)
            }
            // These ids are registered on every bind, even when item is null, so their clicks
            // reach the adapter's item-child click callback with the row position.
            addOnClickListener(R.id.ll_praise)//点赞
            addOnClickListener(R.id.ll_collect)//收藏
            addOnClickListener(R.id.ll_comment)//评论
            addOnClickListener(R.id.ll_share)//分享
            addOnClickListener(R.id.iv_avatar)//头像
        }
    }

    //评论列表
    private fun initRecyclerView(helper: BaseViewHolder?, item: DynamicInfoData?) {
        item?.apply {
            val recyclerView = helper?.getView<RecyclerView>(R.id.rv_commend)
            // Vertical scrolling is turned off so the comment list does not scroll on its own
            // inside the outer row. A new layout manager and a new CommentItemAdapter are created
            // on every bind.
            recyclerView?.layoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            val adapter = CommentItemAdapter()
            adapter.bindToRecyclerView(recyclerView)

            adapter.setNewData(item.pings)
            // Only the comment avatar is handled here. It opens that commenter's detail page,
            // which needs the owning fragment's parent to be a MainFragment.
            adapter.setOnItemChildClickListener { _, v, position ->
                val itemData = adapter.data[position]
                when (v.id) {
                    //头像
                    R.id.iv_avatar -> {
                        (mFragment.parentFragment as MainFragment)
                            .start(NearDetailFragment.instance(itemData.userid))
                    }
                }
            }
            // Tapping any comment row opens the detail page of the whole dynamic item captured
            // here, not of the single comment.
            adapter.setOnItemClickListener { _, _, _ ->
                (mFragment.parentFragment as MainFragment)
                    .start(DynamicDetailFragment.instance(item))
            }
        }
    }

    //显示朋友圈多图
    private fun formatList(content: String, ninePic: NineGridView) {
        ninePic.apply {
            // The tag holds the content string that was last laid out, so an unchanged string
            // skips both the parsing and the rebuilding of the adapter.
            if (tag != content) {
                val values = ArrayList<String>()
                // Each comma-separated part is kept only if isHttp accepts it. For example, with
                // three parts of which one passes, values holds one URL, and an empty content
                // splits into a single empty part.
                content.split(",").forEach { list ->
                    //https的networkUrl
                    if (StringUtils.isHttp(list)) {
                        values.add(list)//网络
                    }
                }
                if (EmptyUtils.isNotEmpty(values)) {
                    this@apply.tag = content
                    ViewUtils.setViewVisible(true, this)
                    adapter = NineImageAdapter(mContext, values)
                    // The click opens the image pager at the tapped position over the same URL
                    // list and passes the grid's image views.
                    setOnImageClickListener { position, _ ->
                        ImagePagerActivity.startImagePage(mContext, values, position, imageViews)
                    }
                } else {
                    // Cleared so that the content shown before is built again when it comes back.
                    this@apply.tag = null
                    ViewUtils.setViewVisible(false, this)
                }
            }
        }
    }
}
