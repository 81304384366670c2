/*
 * Shows the IM friend list. doLogicFunc sets up the list, headers and listeners, then loads
 * friends. getFriendList reads friend accounts and their user info off the main thread and
 * replaces the adapter data on the main thread. It runs on start, on pull-to-refresh and on any
 * friend-change notification that has added, updated or deleted friends. The change observer is
 * registered in initRecyclerView and unregistered in onDestroyView. FriendAdapter binds each user
 * to a row, falling back to the account for the name and to a letter avatar when no avatar is set.
 */
package com.project.ui.three.imchat

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.AvatarUtils
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.leo.netease.NimFriendSDK
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.project.R
import com.project.http.DataCenter
import com.project.manager.glide.ImageLoader
import com.project.ui.tabcommon.BaseNormalFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.leo.netease.NimUserInfoSDK

import kotlinx.android.synthetic.main.fragment_friend.*

class ContactFragment:BaseNormalFragment() {
    override fun getResourceId(): Int = R.layout.fragment_friend

    override fun initSwipeEnable(): Boolean {
        return false
    }

    private var mAdapter: FriendAdapter? = null

    // The adapter must exist before getFriendList delivers data, because setNewData on a null
    // adapter drops the result.
    override fun doLogicFunc() {
        initRecyclerView()
        statusContent()
        getFriendList()
    }

    private fun initRecyclerView(){
       recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        mAdapter=FriendAdapter()
        recyclerView.adapter=mAdapter
        // The first header reuses the friend row layout as an entry that opens NearListFragment,
        // and a 10dp spacer in the background color follows it.
        val headerView=LayoutInflater.from(_mActivity).inflate(R.layout.item_list_friend,null)
        headerView.layoutParams= LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,ViewUtils.dp2px(56f).toInt())
        mAdapter?.addHeaderView(headerView,0)
        val spaceView=View(_mActivity)
        spaceView.layoutParams= LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,ViewUtils.dp2px(10f).toInt())
        spaceView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.bg_color))
        mAdapter?.addHeaderView(spaceView)
        headerView.setOnClickListener {
            (parentFragment as NIMMessageFragment).start(NearListFragment())
        }
        // Opens a one-to-one chat with the tapped user's name and account through the parent
        // fragment. The parent must be a NIMMessageFragment, or the cast throws.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val itemData= adapter.data[position] as NimUserInfo
            (parentFragment as NIMMessageFragment).start(SingleChatFragment.instance(itemData.name,itemData.account))
        }
        //不支持加载更多
        smartRefreshLayout?.setEnableLoadMore(false)
        // finishRefresh(400) ends the spinner after 400 ms, whether or not the reload has
        // finished.
        smartRefreshLayout?.setOnRefreshListener {
            it.finishRefresh(400)
            getFriendList()
        }
        friendChangedNotifyObserver= object :Observer<FriendChangedNotify>{
            override fun onEvent(t: FriendChangedNotify?) {
                // Notifications with added, updated or deleted friends trigger a reload.
                if(EmptyUtils.isNotEmpty(t?.addedOrUpdatedFriends) || EmptyUtils.isNotEmpty(t?.deletedFriends)){
                    getFriendList()
                }
            }
        }
        // Passing true registers the observer; onDestroyView passes false with this same instance
        // to remove it.
        NimFriendSDK.observeFriendChangedNotify(friendChangedNotifyObserver!!,true)

    }

    @SuppressLint("CheckResult")
    private fun getFriendList(){
        // With no IM account for the current user there is nothing to load, and the list keeps
        // what it already shows.
        if(EmptyUtils.isEmpty(DataCenter.instance.userInfo.im)){
            return
        }
        // Emits exactly one list and then completes: an empty list when there are no friend
        // accounts, otherwise the user info for those accounts.
        Observable.create<List<NimUserInfo>> {
            val friendAccount=NimUserInfoSDK.getFriendAccounts()
            if(EmptyUtils.isEmpty(friendAccount)){
                it.onNext(ArrayList())
            }else{
                val users=NimUserInfoSDK.getUsers(friendAccount!!)
                it.onNext(users)
            }
            it.onComplete()
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // setNewData replaces the whole list, so a reload removes rows for friends that
                // are no longer returned.
                mAdapter?.setNewData(it)
            }
    }

    // Holds the observer so the same instance can be unregistered; it stays null if the view was
    // never set up.
    private var friendChangedNotifyObserver : Observer<FriendChangedNotify>? = null

    override fun onDestroyView() {
        if(friendChangedNotifyObserver!=null){
            NimFriendSDK.observeFriendChangedNotify(friendChangedNotifyObserver!!,false)
        }
        super.onDestroyView()
    }

    class FriendAdapter: BaseQuickAdapter<NimUserInfo,BaseViewHolder>(R.layout.item_list_friend){
        override fun convert(helper: BaseViewHolder?, item: NimUserInfo?) {
            helper?.apply {
                // Data position is layoutPosition minus the header count. With two headers, the
                // first friend at layoutPosition 2 gives 0 and the next gives 1, so only the first
                // friend's divider differs from the rest.
                setGone(R.id.line,(layoutPosition-headerLayoutCount)>0)
                item?.apply {
                    val ivAvatar=getView<SelectableRoundedImageView>(R.id.iv_avatar)
                    // Uses the account when the name is empty.
                    setText(R.id.tv_name,if(EmptyUtils.isEmpty(item.name)) account else item.name)
                    //im头像为空
                    if(EmptyUtils.isEmpty(item.avatar) && EmptyUtils.isNotEmpty(item.name)){
                        val avatarBitmap=AvatarUtils.getBuilder(mContext)
                            .setBitmapSize(ViewUtils.dp2px(36f).toInt(),ViewUtils.dp2px(36f).toInt())
                            .setList(arrayListOf(item.name[0].toString()))
                            .setHasEdge(false).create()
                        ivAvatar.setImageBitmap(avatarBitmap)
                    }else{
                        ImageLoader.loadRound(
                            ivAvatar,
                            item.avatar,
                            ViewUtils.dp2px(36f),
                            ViewUtils.dp2px(36f)
                        )
                    }
                }
            }

        }

    }
}
