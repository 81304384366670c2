package com.project.ui.three.imchat

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.AvatarUtils
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.leo.netease.NimTeamSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.project.R
import com.project.manager.glide.ImageLoader

/**
 * 群聊
 *
 */
class GroupItemAdapter : BaseQuickAdapter<Team, BaseViewHolder>(R.layout.item_list_group) {

    /**
     * Avatar edge of 44dp in pixels, shared by loaded icons and generated initials bitmaps.
     */
    private var avatarSize = ViewUtils.dp2px(44f)

    override fun convert(helper: BaseViewHolder?, item: Team) {

        helper?.let {
            helper.setGone(R.id.line, helper.layoutPosition != 0)

            val avatarView = helper.getView<SelectableRoundedImageView>(com.sxjialixuan.yuanyuan.R.id.iv_avatar)
            val tvName = helper.getView<TextView>(com.sxjialixuan.yuanyuan.R.id.tv_name)

            val team = item
            // The name is set at once from the Team. Only the avatar waits for the member query.
            tvName.text = team.name
            // The avatar is tagged with the team it shows: a row rebound to another team starts from
            // the default avatar, and a member query that answers for the earlier team is dropped.
            if (avatarView.getTag(R.id.iv_avatar) != team.id) {
                avatarView.setTag(R.id.iv_avatar, team.id)
                avatarView.setImageResource(R.mipmap.image_default)
            }

            NimTeamSDK.queryMemberList(team.id, object : RequestCallback<List<TeamMember>> {
                override fun onSuccess(p0: List<TeamMember>?) {
                    // If the member list is empty or the query does not succeed, the avatar stays the
                    // default, even when the team has an icon.
                    if (EmptyUtils.isEmpty(p0) || p0 == null || avatarView.getTag(R.id.iv_avatar) != team.id)
                        return
                    // Teams without an icon show a bitmap of member initials.
                    if (EmptyUtils.isEmpty(team.icon)) {
                        val bitmap = AvatarUtils.getBuilder(mContext)
                                .setBitmapSize(avatarSize.toInt(), avatarSize.toInt())
                                .setList(getAvatarSub(p0))
                                .setHasEdge(false)
                                .create();
                        avatarView.setImageBitmap(bitmap)
                    } else {
                        ImageLoader.loadRound(avatarView, team.icon, avatarSize, avatarSize)
                    }
                }

                override fun onFailed(p0: Int) {

                }

                override fun onException(p0: Throwable?) {
                }
            })

        }
    }

    /**
     * Takes the first character of teamNick, otherwise of account, and stops once ten entries are
     * collected.
     */
    private fun getAvatarSub(list: List<TeamMember>?): List<String> {
        val data = arrayListOf<String>()
        if (list != null) {
            for (member: TeamMember in list) {
                if (data.size <= 9) {
                    if (EmptyUtils.isNotEmpty(member.teamNick)) {
                        data.add(member.teamNick[0].toString())
                    } else {
                        data.add(member.account[0].toString())
                    }
                } else {
                    break
                }
            }
        }
        return data
    }

}
