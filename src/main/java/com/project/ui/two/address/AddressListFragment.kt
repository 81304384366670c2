/*
 * Shows a paged list of addresses loaded by the presenter, above which a header shows the current
 * location, which can be refreshed from the device's last known location. Tapping a row puts that
 * row into the fragment result and closes the screen. The title-right view opens the manager
 * screen, and the submit button opens the add screen. A bottom view slides off screen while the
 * list scrolls and slides back when scrolling stops, with isFloatVisible keeping each animation
 * from repeating. The header views are created inside doLogicFunc, so the click wiring and header
 * text there depend on addHeaderView running first.
 */
package com.project.ui.two.address

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.baidu.location.BDLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.location.LocationSubscriber
import com.common.location.RxLocation
import com.common.utils.EmptyUtils
import com.jchou.imagereview.util.ScreenUtils
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.AddressInfoData
import com.project.manager.BaseListFragment
import com.project.mvp.AddressPresenterImpl
import com.project.mvp.Contract
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import me.yokeyword.fragmentation.ISupportFragment

class AddressListFragment :
        BaseListFragment<AddressInfoData, AddressItemAdapter, Contract.AddressView,
                AddressPresenterImpl>(),
        Contract.AddressView {

    /**
     * Address passed in through instance(); when it is empty, the header falls back to the city
     * text from DataCenter.
     */
    private var mAddress: String = ""
    /**
     * Starts false, so a hide request is ignored until an idle scroll state has been seen once.
     */
    private var isFloatVisible = false

    override fun createPresenterInstance(): AddressPresenterImpl {
        return AddressPresenterImpl()
    }

    override fun getExtrasData(bundle: Bundle) {
        // A missing key leaves the address empty instead of null.
        mAddress = bundle.getString(ADDRESS, "")
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_address
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): AddressItemAdapter {
        return AddressItemAdapter()
    }


    override fun reqHttpData() {
        mPresenter?.getList()
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("选择收货地址")
        setTitleRight("管理")
        // Must come before the lines that use tv_re_location and tv_currentAddress, because
        // initHeaderView assigns those fields and they are null until then.
        addHeaderView()
        attachClickListener(view!!.findViewById(R.id.tv_right) as TextView)
        attachClickListener(tv_re_location)
        attachClickListener(view!!.findViewById(R.id.btn_submit) as AppCompatButton)
        statusContent()
        if (tv_currentAddress != null)
            // For example, instance("") shows DataCenter's getCityDirec() value, and instance("X")
            // shows "X".
            tv_currentAddress!!.text = if (EmptyUtils.isEmpty(mAddress)) DataCenter.getInstance().getCityDirec() else mAddress
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any non-idle state, whether dragging or settling, hides the bottom view, and
                // reaching idle shows it again.
                setFloatVisible(newState == RecyclerView.SCROLL_STATE_IDLE)
            }
        })
        mCommonAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            // The chosen AddressInfoData goes under the key "RESULT_DATA" together with RESULT_OK,
            // and then the fragment pops itself.
            bundle.putSerializable("RESULT_DATA", mCommonAdapter.data[position])
            setFragmentResult(ISupportFragment.RESULT_OK, bundle)
            pop()
        }

    }


    private fun addHeaderView() {
        // The header is inflated with a null parent, so it is attached only through the adapter's
        // header slot.
        val headerCardView: View = LayoutInflater.from(_mActivity).inflate(R.layout.include_header_address, null)
        initHeaderView(headerCardView)
        mCommonAdapter?.addHeaderView(headerCardView)
    }

    private var tv_currentAddress: TextView? = null
    private var tv_re_location: TextView? = null
    /**
     * A null view leaves both fields null, which is why later uses go through null checks or safe
     * calls.
     */
    private fun initHeaderView(view: View?) {
        if (view != null) {
            tv_currentAddress = view.findViewById(R.id.tv_current_address)
            tv_re_location = view.findViewById(R.id.tv_re_location)
        }
    }

    /**
     * Nothing changes on this screen after the presenter's result callback.
     */
    override fun dealResult(isSuccess: Boolean) {
    }

    @SuppressLint("CheckResult")
    private fun initLocation() {
        // The dialog is dismissed by the location callbacks below, or at once when the permission
        // is refused.
        showProgressingDialog()
        // RxPermissions emits one Boolean for the combined request, and it is true only when both
        // location permissions are granted.
        RxPermissions(_mActivity).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe {
                    if (it) {
                        // The last known location is fetched on the io scheduler and delivered on
                        // the main thread, so the callbacks below can touch views directly.
                        RxLocation.get()
                                .locateLastKnown(_mActivity)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : LocationSubscriber() {
                                    override fun onSubscribe(d: Disposable) {
                                        // Registered with disposeManager so this subscription can
                                        // be disposed together with the fragment's others.
                                        disposeManager?.addDispose(d)
                                    }

                                    override fun onLocatedSuccess(location: BDLocation) {
                                        dismissProgressDialog()
                                        // Takes the name of the first POI when the list has any
                                        // entries, otherwise an empty string.
                                        val addressStr = run {
                                            if (EmptyUtils.isNotEmpty(location.poiList)) location.poiList[0].name
                                            else ""
                                        }
                                        // The coordinates and city are stored in DataCenter even
                                        // if the header text falls back to locationDescribe.
                                        DataCenter.getInstance().setLatitude(location.latitude)
                                        DataCenter.getInstance().setLongitude(location.longitude)
                                        DataCenter.getInstance().setCityName(location.city)
                                        tv_currentAddress?.text = if (EmptyUtils.isNotEmpty(addressStr)) addressStr else location.locationDescribe
                                    }

                                    override fun onLocatedFail(location: BDLocation?, msg: String) {
                                        super.onLocatedFail(location, msg)
                                        dismissProgressDialog()
                                    }
                                })
                    } else {
                        dismissProgressDialog()
                    }
                }
    }


    private fun setFloatVisible(visible: Boolean) {
        // Layouts without view_complete skip the animation entirely.
        if (view!!.findViewById<ConstraintLayout?>(R.id.view_complete) == null) return
        if (visible) {
            // Repeated idle events do not restart the slide-in while the view is already shown.
            if (isFloatVisible) return
            view!!.findViewById<ConstraintLayout>(R.id.view_complete).animate().translationY(0f)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .setDuration(800)
                    .start()
        } else {
            if (!isFloatVisible) return
            // Moving the view down by a full screen height takes it off screen from any starting
            // position.
            view!!.findViewById<ConstraintLayout>(R.id.view_complete).animate().translationY(ScreenUtils.getScreenHeight(_mActivity).toFloat())
                    .setInterpolator(AccelerateInterpolator(2f))
                    .setDuration(800)
                    .start()
        }
        // Only reached after an animation starts, because the early returns keep the old state.
        isFloatVisible = visible
    }

    override fun returnResult(list: List<AddressInfoData>?) {
        // An empty first page clears the old rows but keeps the content view, so the header with
        // the current location stays usable. Load-more is ended rather than showing an empty state.
        if (mPageIndex == PAGE_START && EmptyUtils.isEmpty(list)) {
            statusContent()
            mCommonAdapter?.setNewData(null)
            mCommonAdapter?.loadMoreEnd()
        } else {
            // Non-empty pages, and empty later pages, go through the base class handling.
            doRightLogic(list)
        }
    }


    override fun onViewClicked(view: View) {
        // The clicked view is identified by comparing it with views looked up again from the
        // fragment's root.
        if (view == this.view!!.findViewById<TextView>(R.id.tv_right)) {
            startForResult(AddressListManagerFragment(), REQUEST_CODE)
        } else if (view == tv_re_location) {
            initLocation()
        } else if (view == this.view!!.findViewById<AppCompatButton>(R.id.btn_submit)) {
            // The add screen is opened with the same REQUEST_CODE as the manager screen.
            startForResult(AddressIncreaseFragment(), REQUEST_CODE)
        }
    }

    companion object {

        private const val ADDRESS = "ADDRESS"
        private const val REQUEST_CODE = 291
        /**
         * The address stored here is read back in getExtrasData.
         */
        fun instance(mAddress: String): AddressListFragment {
            val fragment = AddressListFragment()
            val bundle = Bundle()
            bundle.putString(ADDRESS, mAddress)
            fragment.arguments = bundle
            return fragment
        }
    }


}
