/*
 * Lists recent conversations from NimRecentContactSDK. The first query and each pull-to-refresh
 * replace the whole list, an observer merges changed contacts into the current rows, and every
 * update is sorted newest first. Tapping a row clears its unread count and opens a single chat
 * through the parent NIMMessageFragment. The observer is registered when the list is built and
 * unregistered in onDestroyView.
 */
package com.project.ui.three.imchat

import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import com.common.utils.EmptyUtils
import com.leo.netease.NimRecentContactSDK
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.project.R
import com.project.ui.tabcommon.BaseNormalFragment

import kotlinx.android.synthetic.main.fragment_conversation.*

/**
 * The "消息" tab of NIMMessageFragment: recent conversations, newest first, with unread counts.
 */
class ConversationFragment : BaseNormalFragment() {
    override fun getResourceId(): Int = R.layout.fragment_conversation

    override fun initSwipeEnable(): Boolean {
        return false
    }

    private var mAdapter: ConversationItemAdapter? = null

    private var recentContactObserver: Observer<List<RecentContact>>? = null

    override fun doLogicFunc() {
        // The adapter has to exist before the query runs, because setConversations does nothing
        // while mAdapter is null.
        initRecyclerView()
        statusContent()
        getConversationList()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = ConversationItemAdapter()
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as RecentContact
            // The row already shows the resolved name; the account stands in until it arrives.
            val name = view.findViewById<TextView>(com.sxjialixuan.yuanyuan.R.id.tv_name).text.toString()
            // The chat opens through the parent fragment, which has to be a NIMMessageFragment or
            // the cast throws.
            NimRecentContactSDK.clearUnreadCount(item.contactId, item.sessionType)
            (parentFragment as NIMMessageFragment).start(
                SingleChatFragment.instance(if (EmptyUtils.isEmpty(name)) item.contactId else name, item.contactId, item.sessionType)
            )
        }
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setOnRefreshListener {
            // The refresh header closes after 400 ms whether or not the query has answered.
            it.finishRefresh(400)
            getConversationList()
        }
        // Changed conversations (a new message, a cleared unread count) replace their row.
        recentContactObserver = Observer { changed ->
            val list = ArrayList<RecentContact>(mAdapter?.data ?: emptyList<RecentContact>())
            // A changed contact replaces any row with the same contact id and session type and is
            // appended. For example, rows A(time 5) and B(3) with a changed B(9) become A, B(9),
            // and sorting turns them into B(9), A.
            changed?.forEach { contact ->
                list.removeAll { it.contactId == contact.contactId && it.sessionType == contact.sessionType }
                list.add(contact)
            }
            setConversations(list)
        }
        NimRecentContactSDK.observeRecentContact(recentContactObserver!!, true)
    }

    private fun getConversationList() {
        NimRecentContactSDK.queryRecentContacts(object : RequestCallbackWrapper<List<RecentContact>>() {
            override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                // A null result, such as from a failed query, empties the list.
                setConversations(result ?: ArrayList())
            }
        })
    }

    private fun setConversations(list: List<RecentContact>) {
        // The sort is stable, so conversations with equal times keep their current order.
        mAdapter?.setNewData(list.sortedByDescending { it.time })
    }

    override fun onDestroyView() {
        if (recentContactObserver != null) {
            // Pairs with the registration in initRecyclerView, so the SDK stops calling into a
            // destroyed view.
            NimRecentContactSDK.observeRecentContact(recentContactObserver!!, false)
        }
        super.onDestroyView()
    }
}
