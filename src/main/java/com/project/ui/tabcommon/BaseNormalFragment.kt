package com.project.ui.tabcommon

import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView

abstract class BaseNormalFragment : BaseFragment<BaseView, BasePresenter<BaseView>>() {

    /**
     * Fragments on this base have no presenter, so null is returned.
     */
    override fun createPresenterInstance(): Nothing? = null

}
