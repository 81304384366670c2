/*
 * Shows a web page inside an AgentWebFragment: instance packs the URL and title into the arguments
 * bundle, getExtrasData reads them back under the same keys, setWebUrl hands the URL to the base
 * class and doLogicFunc sets the title.
 */
package com.project.ui.tabcommon

import android.os.Bundle

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.ui.base.AgentWebFragment

class BaseUrlFragment : AgentWebFragment<BaseView, BasePresenter<BaseView>>() {

    /**
     * Both lateinit fields must be filled by getExtrasData before setWebUrl or doLogicFunc reads
     * them, otherwise Kotlin throws on access.
     */
    private lateinit var mWebUrl: String
    private lateinit var mWebTitle: String

    override fun getExtrasData(bundle: Bundle) {
        // A missing key falls back to an empty string.
        mWebUrl = bundle.getString("web_url", "")
        mWebTitle = bundle.getString("web_title", "")
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(mWebTitle)
    }

    override fun setWebUrl(): String {
        return mWebUrl
    }

    companion object {
        fun instance(url: String, title: String): BaseUrlFragment {
            val fragment = BaseUrlFragment()
            val bundle = Bundle()
            bundle.putString("web_url", url)
            bundle.putString("web_title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

}
