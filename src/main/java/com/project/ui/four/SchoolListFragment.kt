/*
 * Shows one level of a nested school picker. Each instance loads the list for its type through
 * SchoolPresenterImpl, and returnResult passes it to the base list logic. A tap posts a
 * CHECK_SCHOOL event. For levels 1 to 3 it also opens a new instance keyed by the tapped id. A
 * level-4 tap pops back to UserInfoFragment.
 */
package com.project.ui.four

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.manager.eventbus.SchoolEvent
import com.common.manager.eventbus.ValueEvent
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.project.R
import com.project.http.entity.SchoolInfoData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.SchoolPresenterImpl

import org.greenrobot.eventbus.EventBus

class SchoolListFragment : BaseListFragment<SchoolInfoData, SchoolItemAdapter, Contract.SchoolView, SchoolPresenterImpl>(), Contract.SchoolView {
    companion object {
        private var TITLE = "TITLE"
        private var TYPE = "TYPE"
        /**
         * For nested screens, type is the parent item's id, which reqHttpData then passes to
         * getList.
         */
        fun instance(title: String, type: String): SchoolListFragment {
            val fragment = SchoolListFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var titleStr = ""
    private var type = ""
    private var currentValue = ""
    private var currentId = ""
    private var currentLevel = 0

    override fun createPresenterInstance(): SchoolPresenterImpl {
        return SchoolPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    /**
     * Throws if the layout has no refresh layout, since the load states need one.
     */
    override fun setLoadHolder() {
        configLoadSir(getSmartRefreshLayout()
                ?: throw NullPointerException(), mLoadSir)
    }

    override fun initAdapter(): SchoolItemAdapter {
        return SchoolItemAdapter()
    }

    /**
     * Missing arguments fall back to empty strings, so getList then receives "".
     */
    override fun getExtrasData(bundle: Bundle) {
        titleStr = bundle.getString(TITLE, "")
        type = bundle.getString(TYPE, "")
    }

    override fun reqHttpData() {
        mPresenter?.getList(type)
    }

    /**
     * Always passes null to the base class, whatever listener it is given.
     */
    override fun setAdapterListener(listener: BaseQuickAdapter.RequestLoadMoreListener?) {
        super.setAdapterListener(null)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(titleStr)
        // Adds a 1dp top gap to every row except position 0. Position 2, for example, gets
        // dp2px(1f) pixels on top. A null parent also counts as not-first and gets the gap.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                val position = parent?.getChildAdapterPosition(view)
                val height = ViewUtils.dp2px(1f).toInt()
                if (position == null || position != 0) outRect?.top = height
            }
        })
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            currentValue = mCommonAdapter.data.get(position).name
            currentId = mCommonAdapter.data.get(position).id
            currentLevel = mCommonAdapter.data.get(position).level
            // The event carries the level plus 7, so a level-2 item sends 9 along with its id and
            // name.
            EventBus.getDefault().post(ValueEvent(ValueEvent.CHECK_SCHOOL, SchoolEvent(currentLevel + 7, currentId, currentValue)))
            var title = ""
            // Levels 1-3 open the next selection step; level 4 ends the selection
            when (currentLevel) {
                1 -> title = "选择院系"
                2 -> title = "选择专业"
                3 -> title = "选择班级"
                // Level 4 leaves title empty, so no further screen opens. Any level outside 1 to 4
                // only posts the event.
                4 -> {
                    popTo(UserInfoFragment::class.java, false)
                }
            }
            if (EmptyUtils.isNotEmpty(title)) {
                // The request code is the tapped level, e.g. 1 when opening the department list.
                startForResult(instance(title, currentId), currentLevel)
            }
        }
    }

    override fun returnResult(list: List<SchoolInfoData>?) {
        doRightLogic(list)
    }

    /**
     * When a child screen returns RESULT_OK with a non-null bundle, this screen pops as well.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            pop()
        }
    }
}
