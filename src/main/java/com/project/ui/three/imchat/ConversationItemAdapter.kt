package com.project.ui.three.imchat

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.AvatarUtils
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.leo.netease.NimTeamSDK
import com.leo.netease.NimUserInfoSDK
import com.leo.netease.widget.emoji.EmoJiUtils
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.project.R
import com.project.manager.glide.ImageLoader
import com.project.utils.DataUtils

/**
 * 会话列表
 *
 */
class ConversationItemAdapter : BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.item_list_conversation) {

    /**
     * Avatar edge of 44dp in pixels. It is used both for loaded images and for generated initials
     * bitmaps, so both fill the view the same way.
     */
    private var avatarSize = ViewUtils.dp2px(44f)

    override fun convert(helper: BaseViewHolder?, item: RecentContact?) {
        helper?.let {
            // setGone shows the divider on every row except the first, so there is no line above
            // the top row.
            helper.setGone(R.id.line, helper.layoutPosition != 0)

            val avatarView = helper.getView<SelectableRoundedImageView>(com.sxjialixuan.yuanyuan.R.id.iv_avatar)
            val tvName = helper.getView<TextView>(com.sxjialixuan.yuanyuan.R.id.tv_name)

            item?.also {
                // The avatar is tagged with the contact it shows. A row rebound to another contact
                // starts from the default avatar and the account, so a failed lookup leaves nothing of
                // the earlier contact, and a lookup that answers for the earlier contact is dropped.
                if (avatarView.getTag(R.id.iv_avatar) != it.contactId) {
                    avatarView.setTag(R.id.iv_avatar, it.contactId)
                    avatarView.setImageResource(R.mipmap.image_default)
                    tvName.text = it.contactId
                }
                // Team sessions look up the team by contactId. Every other session type is treated
                // as a single user with that account.
                if (it.sessionType == SessionTypeEnum.Team) {
                    NimTeamSDK.queryTeam(it.contactId, object : RequestCallback<Team> {
                        override fun onSuccess(p0: Team?) {
                            if (EmptyUtils.isEmpty(p0) || avatarView.getTag(R.id.iv_avatar) != it.contactId)
                                return
                            if (p0 != null) {
                                // A team with no icon gets a bitmap built from its members'
                                // initials, which needs a second query for the member list.
                                if (EmptyUtils.isEmpty(p0.icon)) {
                                    setTeamAvatar(it.contactId, avatarView)
                                } else {
                                    ImageLoader.loadRound(avatarView, p0.icon, avatarSize, avatarSize)
                                }
                            }
                            tvName.text = p0?.name
                        }

                        override fun onFailed(p0: Int) {

                        }

                        override fun onException(p0: Throwable?) {

                        }
                    })
                } else {
                    NimUserInfoSDK.getUserInfoFromServer(it.contactId, object : RequestCallback<List<NimUserInfo>> {
                        override fun onSuccess(p0: List<NimUserInfo>?) {
                            // Only the first entry is used, since one account was asked for. An
                            // empty or null result leaves the row's default name and avatar.
                            if (EmptyUtils.isEmpty(p0) || p0 == null || avatarView.getTag(R.id.iv_avatar) != it.contactId)
                                return
                            val userInfo = p0[0]
                            // The initial-letter avatar is built only when the name is non-empty,
                            // so name[0] cannot fail here.
                            if (EmptyUtils.isEmpty(userInfo.avatar) && EmptyUtils.isNotEmpty(userInfo.name)) {
                                val bitmap = AvatarUtils.getBuilder(mContext)
                                        .setBitmapSize(avatarSize.toInt(), avatarSize.toInt())
                                        .setList(arrayListOf<String>(userInfo.name[0].toString()))
                                        .setHasEdge(false)
                                        .create();
                                avatarView.setImageBitmap(bitmap)
                            } else {
                                ImageLoader.loadRound(avatarView, userInfo.avatar, avatarSize, avatarSize)
                            }

                            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                            // Falls back to the account when the user has no name.
                            tvName.text = if (EmptyUtils.isEmpty(userInfo.name)) userInfo.account else userInfo.name
                        }

                        override fun onFailed(p0: Int) {

                        }

                        override fun onException(p0: Throwable?) {

                        }
                    })
                }
                helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_describe, EmoJiUtils.parseEmoJi(it.content))
                        .setText(com.sxjialixuan.yuanyuan.R.id.tv_time, DataUtils.getMsgFormatTime(it.time))

                // setVisible makes the badge INVISIBLE rather than GONE when there are no unread
                // messages, so it keeps its space.
                helper.setVisible(R.id.tv_msg_count, it.unreadCount > 0)
                        .setText(R.id.tv_msg_count, it.unreadCount.toString())
            }
        }
    }

    private fun setTeamAvatar(account: String, avatarView: SelectableRoundedImageView) {
        NimTeamSDK.queryMemberList(account, object : RequestCallback<List<TeamMember>> {
            override fun onSuccess(p0: List<TeamMember>?) {
                if (!EmptyUtils.isEmpty(p0) && p0 != null && avatarView.getTag(R.id.iv_avatar) == account) {
                    val bitmap = AvatarUtils.getBuilder(mContext)
                            .setBitmapSize(avatarSize.toInt(), avatarSize.toInt())
                            .setList(getAvatarSub(p0))
                            .setHasEdge(false)
                            .create();
                    avatarView.setImageBitmap(bitmap)
                }
            }

            override fun onFailed(p0: Int) {

            }

            override fun onException(p0: Throwable?) {

            }
        })
    }

    /**
     * Takes one initial per member: the first character of teamNick, otherwise of account.
     * Collection stops once the list holds ten entries, so a 15-member team yields 10.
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
