package com.project.ui.tabcommon

import com.common.base.BaseFragment

abstract class BaseNormalFragment : BaseFragment() {

    /**
     * Fragments on this base have no presenter, so Void is returned as null.
     */
    override fun createPresenterInstance(): Void? = null

}
