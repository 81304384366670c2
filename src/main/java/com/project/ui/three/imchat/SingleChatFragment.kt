/*
 * Runs a chat screen for one IM session, peer-to-peer or team, using the NetEase IM SDK wrappers.
 * It reads the session account, name and type from its arguments and first fills the list from
 * local history. It then pulls older pages from the server on pull-to-refresh, or when a later
 * local query comes back empty. Three SDK observers, registered in doLogicFunc and unregistered in
 * onDestroyView, feed this session's status changes, incoming messages and attachment progress
 * into the adapter. Text, voice and image messages all leave through sendMessageAction, and the
 * screen also blocks, adds or deletes the chat partner through friend SDK calls.
 */
package com.project.ui.three.imchat

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.common.request.uploadfile.compress.ImageUtil
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.popwindow.BasePopupWindow
import com.gyf.barlibrary.OnKeyboardListener
import com.leo.netease.NimFriendSDK
import com.leo.netease.NimHistorySDK
import com.leo.netease.NimMessageSDK
import com.leo.netease.NimUserInfoSDK
import com.leo.netease.module.MultiTypeIMMessage
import com.leo.netease.widget.ChatExtendMenu
import com.leo.netease.widget.ChatInputMenu
import com.leo.netease.widget.VoiceRecorderView
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.SelectionCreator
import com.matisse.entity.CaptureStrategy
import com.matisse.utils.MediaStoreCompat
import com.matisse.utils.Platform
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.media.record.RecordType
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.project.MainActivity
import com.project.R
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.manager.BaseListFragment
import com.project.manager.glide.GlideEngine
import com.project.utils.DialogUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Collections

/**
 * Rows are MultiTypeIMMessage wrappers. Older history pages are inserted as a block at index 0,
 * and new or sent messages are appended. The scroll calls target endItemPos from the base list
 * after each append.
 */
class SingleChatFragment : BaseListFragment<MultiTypeIMMessage, MessageItemAdapter, BaseView, BasePresenter<BaseView>>() {

    /**
     * Account id of the partner or team. It is read from arguments, with an empty string when the
     * key is absent, and it is the target of every message, history and friend call. It is also
     * the filter applied to observer events.
     */
    private var mSessionId: String = ""

    /**
     * Stays P2P until getExtrasData overwrites it with the serialized argument.
     */
    private var mSessionType: SessionTypeEnum = SessionTypeEnum.P2P

    /**
     * Only team sessions show this name as the title; P2P sessions fetch the title from the
     * server.
     */
    private var mSessionName: String = ""

    /**
     * True while the current history request is a server pull. onMessageLoaded reverses results
     * only in that case, and the callback falls back to the server only when this is false.
     */
    private var mRemote = false

    /**
     * Kept in fields so that onDestroyView can pass the same instances with false to unregister
     * them.
     */
    private var mMsgStatusObserver: Observer<IMMessage>? = null
    private var mIncomingMessageObserver: Observer<List<IMMessage>>? = null
    private var mAttachmentProgressObserver: Observer<AttachmentProgress>? = null

    /**
     * Both loaders set QUERY_OLD, so getAnchor uses the first row and loaded pages are prepended.
     */
    private var mDirection: QueryDirectionEnum = QueryDirectionEnum.QUERY_OLD
    /**
     * mFirstLoad stays true until the first onMessageLoaded finishes. While true, it drives
     * duplicate removal, anchor insertion and the scroll to the list end.
     */
    private var mFirstLoad = true
    /**
     * The first successful history result is accepted even when empty. After that, an empty local
     * result triggers a server pull instead.
     */
    private var mIsFirstLoadHistory = true

    /**
     * When non-null, it serves as the query anchor while the list is empty and is added once
     * before the first page.
     */
    private var mAnchor: IMMessage? = null

    /**
     * Created in initMatisse. It starts the camera with request code 24 and later supplies the
     * captured photo path in onActivityResult.
     */
    var mediaStoreCompat: MediaStoreCompat? = null
    /**
     * Gallery picker builder; its result comes back with request code 26.
     */
    var creator: SelectionCreator? = null
    /**
     * Created lazily on the first tap of iv_right, then reused.
     */
    private var menuPopup: ChatPopup? = null

    override fun setImmersionBar() {
        mImmersionBar.statusBarDarkFont(false)
            .keyboardEnable(true)
            .setOnKeyboardListener(object : OnKeyboardListener {
                // Any keyboard show or hide stops the host activity from dismissing the keyboard
                // on outside taps.
                override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                    (_mActivity as MainActivity).setAllowClickDismissKeyBoard(false)
                }
            })
            .transparentStatusBar()
            .init()
    }

    override fun setLoadHolder() {
        configLoadSir(getSmartRefreshLayout() as View, mLoadSir)
    }

    override fun reqHttpData() {
        // The first local history query is posted 100 ms later on the root view's queue. If
        // rootView is null, nothing is loaded.
        rootView?.postDelayed({ loadHistoryMsgFromLocal() }, 100)
    }

    /**
     * 退出当前页面
     */
    override fun pop() {
        (_mActivity as MainActivity).setAllowClickDismissKeyBoard(true)
        // The keyboard is hidden first, and the real pop runs 200 ms later. With a null rootView
        // the fragment is not popped at all.
        hideSoftInput()
        rootView?.postDelayed({
            super.pop()
        }, 200)
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_single_chat
    }

    override fun getExtrasData(bundle: Bundle) {
        mSessionId = bundle.getString(SESSION_ACCOUNT, "")
        mSessionName = bundle.getString(SESSION_NAME, "")
        // The cast throws if the type key is missing. instance() always stores it.
        mSessionType = bundle.getSerializable(SESSION_TYPE) as SessionTypeEnum
    }

    override fun initAdapter(): MessageItemAdapter {
        return MessageItemAdapter()
    }

    /**
     * The screen works without a presenter.
     */
    override fun createPresenterInstance(): Nothing? {
        return null
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitleName()

        // Friendship state chooses the label, hides or shows the block overlay and toggles the
        // more-menu button. addUser repeats the friend branch after a successful add.
        if (NimFriendSDK.isMyFriend(mSessionId)) {
            view!!.findViewById<TextView>(R.id.tv_friend).text = "删除此人"
            ViewUtils.setViewVisible(false, view!!.findViewById<FrameLayout>(R.id.view_shield))
            ViewUtils.setViewVisible(true, view!!.findViewById<ImageView>(R.id.iv_right))
        } else {
            view!!.findViewById<TextView>(R.id.tv_friend).text = "加为好友"
            ViewUtils.setViewVisible(true, view!!.findViewById<FrameLayout>(R.id.view_shield))
        }
        attachClickListener(view!!.findViewById<FrameLayout>(R.id.view_shield))
        attachClickListener(view!!.findViewById<FrameLayout>(R.id.view_add))

        initMatisse()

        // Pull-to-refresh always asks the server for the page older than the first row.
        getSmartRefreshLayout()?.setOnRefreshListener {
            loadHistoryMsgFromRemote()
        }

        // The first row gets 20 dp above it and every row gets 20 dp below it. For example, two
        // rows give 20 at the top, 20 between them and 20 at the end.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
            ) {
                val itemPosition = parent?.getChildAdapterPosition(view)
                val verticalMargin = ViewUtils.dp2px(20f).toInt()

                if (itemPosition != null && itemPosition == 0) {
                    outRect?.top = verticalMargin
                }
                outRect?.bottom = verticalMargin
            }
        })

        // Tapping the list re-enables outside-tap dismissal and hides the keyboard.
        recyclerView.setOnClickListener {
            (_mActivity as MainActivity).setAllowClickDismissKeyBoard(true)
            hideSoftInput()
        }

        // 点击发送失败图标时重发该消息
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as MultiTypeIMMessage
            // Only the error icon resends; other child clicks are ignored.
            if (view.id == R.id.ivError) {
                NimMessageSDK.reSendMessage(item.mIMMessage)
            }
        }
        // Load-more at the bottom is marked ended here and after each load; older history comes
        // only through pull-to-refresh.
        mCommonAdapter.loadMoreEnd(true)
        // Observers are registered once the adapter is configured, so incoming events have a list
        // to update.
        registerAllObserver()

        // The input menu must be initialised before extend items and its listener are attached.
        view!!.findViewById<ChatInputMenu>(R.id.input_menu).init()
        // Iterates itemStrings.indices and reads itemDrawables and itemIds at the same index. Both
        // must hold at least as many entries as itemStrings, and the three arrays must stay in
        // matching order.
        itemStrings.indices.forEach { i ->
            view!!.findViewById<ChatInputMenu>(R.id.input_menu).registerExtendMenuItem(
                itemStrings[i],
                itemDrawables[i],
                itemIds[i],
                object : ChatExtendMenu.ChatExtendMenuItemClickListener {
                    override fun onClick(itemId: Int, view: View) {
                        when (itemId) {
                            // The camera starts only after both permissions are granted, and its
                            // result arrives as request 24.
                            ITEM_TAKE_PICTURE -> {
                                RxPermissions(_mActivity)
                                    .request(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                    )
                                    .subscribe { granted ->
                                        if (granted == true) {
                                            mediaStoreCompat!!.dispatchCaptureIntent(
                                                context!!,
                                                24
                                            )
                                        }
                                    }

                            }
                            // The single-image picker opens after permission and returns as
                            // request 26.
                            ITEM_PICTURE -> {
                                RxPermissions(_mActivity)
                                    .request(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                    )
                                    .subscribe { granted ->
                                        if (granted == true) {
                                            creator?.forResult(26)
                                        }
                                    }

                            }
                            // Shows only a toast and sends nothing.
                            ITEM_LOCATION -> {
                                showToastMsg("定位")
                            }
                            else -> {

                            }
                        }
                    }
                })
        }

        view!!.findViewById<ChatInputMenu>(R.id.input_menu)
            .setChatInputMenuListener(object : ChatInputMenu.ChatInputMenuListener {
                // Typed text becomes a text message for this session and goes through the shared
                // send path.
                override fun onSendMessage(content: String) {
                    (_mActivity as MainActivity).setAllowClickDismissKeyBoard(false)
                    val textMessage = NimMessageSDK.createTextMessage(
                        mSessionId,
                        mSessionType,
                        content
                    )
                    sendMessageAction(textMessage)
                }

                // The touch reaches the recorder only inside the permission subscription. The
                // method returns speakBtnTouch as it stands when subscribe returns, so the result
                // is true only if the recorder handled the event by then.
                @SuppressLint("CheckResult")
                override fun onPressToSpeakBtnTouch(v: View, event: MotionEvent): Boolean {
                    var speakBtnTouch: Boolean = false
                    RxPermissions(_mActivity)
                        .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                        )
                        .subscribe { granted ->
                            if (granted == true) {
                                speakBtnTouch = view!!.findViewById<VoiceRecorderView>(
                                    R.id.voice_record
                                ).onPressToSpeakBtnTouch(
                                    v,
                                    event,
                                    object :
                                        VoiceRecorderView.RecordListener {
                                        // A finished recording becomes an audio message with the
                                        // file and its length.
                                        override fun recordComplete(
                                            audioFile: File,
                                            audioLength: Long,
                                            recordType: RecordType
                                        ) {
                                            val audioMessage =
                                                NimMessageSDK.createAudioMessage(
                                                    mSessionId,
                                                    mSessionType,
                                                    audioFile,
                                                    audioLength
                                                )
                                            sendMessageAction(audioMessage)
                                        }
                                    }
                                )
                            }
                        }

                    return speakBtnTouch
                }
            })
    }

    /**
     * The more-menu icon and its click listener are set for every session type. For P2P sessions
     * the title is set asynchronously; an empty account gives an empty title, and a failed or
     * empty lookup leaves the title unchanged.
     */
    private fun setTitleName() {
        view!!.findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_more_white)
        attachClickListener(view!!.findViewById<ImageView>(R.id.iv_right))
        if (mSessionType == SessionTypeEnum.Team) {
            setTitle(mSessionName)
        } else {
            if (EmptyUtils.isEmpty(mSessionId)) {
                setTitle("")
            } else {
                NimUserInfoSDK.getUserInfoFromServer(mSessionId, object : RequestCallback<List<NimUserInfo>> {
                    override fun onSuccess(param: List<NimUserInfo>?) {
                        if (!EmptyUtils.isEmpty(param)) {
                            param?.let {
                                // Only the first returned user is used, since a single account was
                                // requested.
                                val userInfo: NimUserInfo = it[0]
                                setTitle(userInfo.name)
                            }
                        }
                    }

                    override fun onFailed(code: Int) {

                    }

                    override fun onException(exception: Throwable?) {
                    }
                })
            }
        }
    }

    private fun initMatisse() {
        // The capture strategy uses this package's file provider authority, and the same strategy
        // is shared by the camera helper and the picker.
        val authority = Platform.getPackageName(_mActivity!!) + ".fileprovider"
        val captureStrategy = CaptureStrategy(true, authority)
        mediaStoreCompat = MediaStoreCompat(_mActivity, this)
        mediaStoreCompat!!.setCaptureStrategy(captureStrategy)
        // Picker configuration: images only, one selectable, no capture or crop inside the picker,
        // three columns, portrait only and Glide for thumbnails.
        creator = Matisse.from(this)
            .choose(MimeTypeManager.ofImage(), false)
            .showSingleMediaType(true)
            .theme(R.style.Matisse_STYLE)
            .setStatusIsDark(true)
            .capture(false)
            .isCrop(false)
            .spanCount(3)
            .captureStrategy(captureStrategy)
            .showSingleMediaType(true)
            .countable(false)
            .maxSelectable(1)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .imageEngine(GlideEngine())
    }

    /**
     * Registers status, incoming and attachment-progress observers. The same three are removed in
     * onDestroyView.
     */
    private fun registerAllObserver() {
        observeMsgStatus()
        observeReceiveMessage()
        observeAttachmentProgress()

    }

    private fun observeMsgStatus() {
        mMsgStatusObserver = object : Observer<IMMessage> {
            override fun onEvent(message: IMMessage) {
                // Events for other sessions are dropped.
                if (NimMessageSDK.isCurrentSessionMessage(message, mSessionId, mSessionType)) {
                    onMessageStatusChange(message)
                }
            }
        }
        NimMessageSDK.observeMsgStatus(mMsgStatusObserver!!, true)
    }

    /**
     * Finds the stored row by uuid, copies status and attachStatus into its wrapped message and
     * redraws only that row. A uuid not in the list is ignored.
     */
    private fun onMessageStatusChange(imMessage: IMMessage) {
        val index = getItemIndex(imMessage.uuid)
        if (index >= 0 && index < mCommonAdapter.data.size) {
            val message = mCommonAdapter.data[index]
            message.mIMMessage.status = imMessage.status
            message.mIMMessage.attachStatus = imMessage.attachStatus
            mCommonAdapter.notifyItemChanged(index)
        }
    }


    /**
     * Linear scan that returns the first row whose uuid matches, or -1.
     */
    private fun getItemIndex(uuid: String): Int {
        for (i in 0 until mCommonAdapter.data.size) {
            val message = mCommonAdapter.data[i]
            if (TextUtils.equals(message.mIMMessage.uuid, uuid)) {
                return i
            }
        }
        return -1
    }

    private fun observeReceiveMessage() {
        mIncomingMessageObserver = object : Observer<List<IMMessage>> {
            override fun onEvent(imMessages: List<IMMessage>?) {
                // Null or empty batches are ignored.
                if (imMessages == null || imMessages.isEmpty()) {
                    return
                }

                // A batch can mix sessions, so only messages for this account and type are kept.
                val currentMsgList: MutableList<IMMessage> = mutableListOf()
                imMessages.forEach {
                    if (NimMessageSDK.isCurrentSessionMessage(it, mSessionId, mSessionType)) {
                        currentMsgList.add(it)
                    }
                }

                if (!EmptyUtils.isEmpty(currentMsgList)) {
                    val list = currentMsgList.map { MultiTypeIMMessage(it) }

                    // Both branches add the whole batch. An empty list receives it at index 0;
                    // otherwise it goes after the newest row.
                    if (EmptyUtils.isNotEmpty(mCommonAdapter.data)) {
                        mCommonAdapter.addData(list)
                    } else {
                        mCommonAdapter.addData(0, list)
                    }

                    mCommonAdapter.loadMoreEnd(true)
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItemPosition =
                        linearLayoutManager.findLastVisibleItemPosition()
                    // Passes true when the last visible row is fewer than 10 rows from the end,
                    // and false otherwise. For example, endItemPos 50 with row 45 visible gives 5
                    // < 10, so it passes true.
                    if (endItemPos - lastVisibleItemPosition < 10) {
                        smoothScrollToPosition(endItemPos, true)
                    } else {
                        smoothScrollToPosition(endItemPos, false)
                    }
                }
            }
        }
        // Paired with the false call in onDestroyView.
        NimMessageSDK.observeReceiveMessage(mIncomingMessageObserver!!, true)
    }

    private fun observeAttachmentProgress() {
        mAttachmentProgressObserver = object : Observer<AttachmentProgress> {
            override fun onEvent(progress: AttachmentProgress) {
                onAttachmentProgressChange(progress)
            }
        }
        NimMessageSDK.observeAttachProgress(mAttachmentProgressObserver!!, true)
    }

    /**
     * Progress is only logged and never shown in the list.
     */
    private fun onAttachmentProgressChange(progress: AttachmentProgress) {
        Log.e("Progress", "${progress.transferred} / ${progress.total}")
    }

    /**
     * 从本地加载消息记录
     */
    private fun loadHistoryMsgFromLocal() {
        // Local query for up to mPageSize messages older than the anchor. Results go to
        // loadHistoryCallback.
        mDirection = QueryDirectionEnum.QUERY_OLD
        mRemote = false
        NimHistorySDK.queryMessageListEx(getAnchor(), mDirection, mPageSize, true)
            .setCallback(loadHistoryCallback)
    }

    /**
     * Server pull of up to mPageSize messages before the anchor, using the same callback.
     */
    private fun loadHistoryMsgFromRemote() {
        mDirection = QueryDirectionEnum.QUERY_OLD
        mRemote = true
        NimHistorySDK.pullMessageHistory(getAnchor(), mPageSize, true)
            .setCallback(loadHistoryCallback)
    }

    /**
     * With an empty list, it returns mAnchor or an empty message for this session with time 0.
     * Otherwise it returns the first row for QUERY_OLD or the endItemPos row for QUERY_NEW.
     */
    private fun getAnchor(): IMMessage {
        return if (EmptyUtils.isEmpty(mCommonAdapter.data)) {
            mAnchor ?: MessageBuilder.createEmptyMessage(mSessionId, mSessionType, 0)
        } else {
            var pos = 0
            if (mDirection == QueryDirectionEnum.QUERY_NEW) {
                pos = endItemPos
            }
            val message = mCommonAdapter.data[pos]
            message.mIMMessage
        }
    }


    /**
     * Shared by local and server loads, which are told apart through mRemote.
     */
    private val loadHistoryCallback: RequestCallback<List<IMMessage>> =
        object : RequestCallbackWrapper<List<IMMessage>>() {
            override fun onResult(
                code: Int,
                result: List<IMMessage>?,
                exception: Throwable?
            ) {
                // Counts as success only with code 200, no exception and a non-null list.
                if (code == 200 && exception == null && result != null) {
                    if (mIsFirstLoadHistory) {
                        mIsFirstLoadHistory = false
                    } else {
                        // A later empty local page switches to a server pull and returns before
                        // onMessageLoaded. An empty server page is still passed on, which ends the
                        // refresh.
                        if (result.isEmpty() && !mRemote) {
                            loadHistoryMsgFromRemote()
                            return
                        }
                    }

                    onMessageLoaded(result.toMutableList())
                } else {
                    // A failed load still ends a pull-to-refresh, so the spinner does not stay.
                    getSmartRefreshLayout()?.finishRefresh()
                }
            }
        }

    /**
     * Merges a loaded page into the list, scrolls and ends any running refresh. mFirstLoad is
     * cleared only at the end.
     */
    private fun onMessageLoaded(messages: MutableList<IMMessage>) {
        if (mRemote) {
            // Server results are reversed before insertion; local results keep their returned
            // order.
            Collections.reverse(messages)
        }
        // On the first load, messages already in the list, such as ones received before history
        // arrived, are removed when the same message is in the page. This avoids showing them
        // twice. Only the first match per loaded message is removed.
        if (mFirstLoad && EmptyUtils.isNotEmpty(mCommonAdapter.data)) {
            for (message in messages) {
                for (item in mCommonAdapter.data) {
                    if (item.mIMMessage.isTheSame(message)) {
                        val position = mCommonAdapter.data.indexOf(item)
                        mCommonAdapter.remove(position)
                        break
                    }
                }
            }
        }

        if (mFirstLoad && mAnchor != null) {
            mCommonAdapter.addData(MultiTypeIMMessage(mAnchor!!))
        }

        val list = messages.map { MultiTypeIMMessage(it) }

        // QUERY_NEW appends the page; any other direction inserts it as one block at index 0,
        // keeping its internal order.
        if (mDirection == QueryDirectionEnum.QUERY_NEW) {
            mCommonAdapter.addData(list)
        } else {
            mCommonAdapter.addData(0, list)
        }

        statusContent()

        mCommonAdapter.loadMoreEnd(true)
        // The first load scrolls to the end. Later loads scroll to messages.size - 1, the last row
        // of the page just prepended; for example, a page of 20 scrolls to 19.
        if (mFirstLoad) {
            smoothScrollToPosition(endItemPos, false)
        } else if (EmptyUtils.isNotEmpty(mCommonAdapter.data)) {
            smoothScrollToPosition(messages.size - 1, true)
        }
        // Ends the pull-to-refresh spinner on success; the failure path ends it in the callback.
        getSmartRefreshLayout()?.finishRefresh()
        mFirstLoad = false

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            var imagePath: String
            var isOriginal: Boolean
            if (requestCode == 24) {
                isOriginal = true
                // A missing photo path becomes an empty string before compression.
                imagePath = mediaStoreCompat!!.getCurrentPhotoPath() ?: ""
                handlePicture(isOriginal, imagePath)
            }

            if (requestCode == 26) {
                if (data != null) {
                    isOriginal = true
                    // Only the first selected path is used, and the picker allows just one.
                    var selectedItems = Matisse.obtainPathResult(data)
                    imagePath = selectedItems[0]
                    handlePicture(isOriginal, imagePath)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun handlePicture(isOriginal: Boolean, imagePath: String) {
        val disposable = Flowable.create(FlowableOnSubscribe<File> {
            val file = ImageUtil.handlePicture(isOriginal, imagePath)
            it.onNext(file!!)
            it.onComplete()
        }, BackpressureStrategy.DROP)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { file ->
                val imageMessage = NimMessageSDK.createImageMessage(
                    mSessionId,
                    mSessionType,
                    file,
                    file.name
                )
                sendMessageAction(imageMessage)
            }
        disposeManager?.addDispose(disposable)
    }


    /**
     * Every outgoing message uses this path. Outside-tap dismissal is re-enabled 800 ms later. The
     * message is sent and appended at once, and its later status changes reach the row through
     * observeMsgStatus by uuid.
     */
    fun sendMessageAction(message: IMMessage) {
        rootView?.postDelayed({
            (_mActivity as MainActivity).setAllowClickDismissKeyBoard(true)
        }, 800)


        NimMessageSDK.sendMessage(message)
        mCommonAdapter.addData(MultiTypeIMMessage(message))
        smoothScrollToPosition(endItemPos, true)
    }

    /**
     * Clicks are matched by identity against views looked up in the fragment's root.
     */
    override fun onViewClicked(view: View) {
        when (view) {
            // Blocking always asks for confirmation first.
            this.view!!.findViewById<FrameLayout>(R.id.view_shield) -> {
                DialogUtils.showBaseDialog(_mActivity!!,
                    "提示",
                    "确认屏蔽此人吗？",
                    "取消",
                    "确定",
                    object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            shieldUser()
                        }
                    })
            }
            this.view!!.findViewById<FrameLayout>(R.id.view_add) -> {
                friendUser()
            }
            this.view!!.findViewById<ImageView>(R.id.iv_right) -> {
                moreFunc(view)
            }
        }
    }

    /**
     * The popup is built once. The dismiss and type listeners are set again on every tap, after
     * the popup is shown.
     */
    private fun moreFunc(v: View?) {
            if (EmptyUtils.isEmpty(menuPopup)) {
                menuPopup = ChatPopup(context as Activity)
            }
            menuPopup?.showPopupWindow(v)
            menuPopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {

                }
            })
            menuPopup?.setTypeListener(object : ChatPopup.TypeListener {
                override fun setPosition(position: Int) {
                    // Position 0 blocks after confirmation; any other position toggles friendship.
                    when (position){
                        0-> {
                            DialogUtils.showBaseDialog(_mActivity!!,
                                "提示",
                                "确认屏蔽此人吗？",
                                "取消",
                                "确定",
                                object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        shieldUser()
                                    }
                                })
                        }
                        else -> {
                            friendUser()
                        }
                    }
                }

            })
    }

    /**
     * Adds the partner to the blacklist. On success it shows a toast and leaves the screen; an
     * exception shows nothing.
     */
    fun shieldUser() {
        NimFriendSDK.addToBlackList(mSessionId, object : RequestCallback<Void?> {
            override fun onSuccess(param: Void?) {
                showToastMsg("屏蔽成功")
                pop()

            }

            override fun onFailed(code: Int) {
                showToastMsg("屏蔽失败")
            }

            override fun onException(exception: Throwable?) {

            }

        })
    }

    /**
     * A friend gets a delete confirmation dialog; anyone else is added at once without one.
     */
    fun friendUser() {
        if (NimFriendSDK.isMyFriend(mSessionId)) {
            DialogUtils.showBaseDialog(_mActivity!!,
                "提示",
                "确认删除此人吗？",
                "取消",
                "确定",
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        deleteUser()
                    }
                })
        } else {
            addUser()
        }
    }

    /**
     * On success it shows a toast and leaves the screen; failures only show a toast.
     */
    private fun deleteUser() {
        NimFriendSDK.deleteFriend(mSessionId, object : RequestCallback<Void?> {
            override fun onSuccess(param: Void?) {
                showToastMsg("删除成功")
                pop()
            }

            override fun onFailed(code: Int) {
                showToastMsg("删除失败")
            }

            override fun onException(exception: Throwable?) {

            }

        })
    }

    /**
     * On success the friend UI is switched as in doLogicFunc, and a tip message is sent. That
     * message is always typed P2P, whatever the session type.
     */
    private fun addUser() {
        NimFriendSDK.addFriend(mSessionId, "", object : RequestCallback<Void?> {
            override fun onSuccess(param: Void?) {
                showToastMsg("添加成功")
                view!!.findViewById<TextView>(R.id.tv_friend).text = "删除此人"
                ViewUtils.setViewVisible(false, view!!.findViewById<FrameLayout>(R.id.view_shield))
                ViewUtils.setViewVisible(true, view!!.findViewById<ImageView>(R.id.iv_right))

                val message = NimMessageSDK.createTipMessage(mSessionId, SessionTypeEnum.P2P, "对方已与您成为好友")
                NimMessageSDK.sendMessage(message)
            }

            override fun onFailed(code: Int) {
                showToastMsg("添加失败")
            }

            override fun onException(exception: Throwable?) {

            }
        })
    }


    /**
     * Unregisters each observer set in registerAllObserver with false before the view is
     * destroyed.
     */
    override fun onDestroyView() {
        hideSoftInput()
        (_mActivity as MainActivity).setAllowClickDismissKeyBoard(true)

        if (mMsgStatusObserver != null) {
            NimMessageSDK.observeMsgStatus(mMsgStatusObserver!!, false)
        }

        if (mIncomingMessageObserver != null) {
            NimMessageSDK.observeReceiveMessage(mIncomingMessageObserver!!, false)
        }

        if (mAttachmentProgressObserver != null) {
            NimMessageSDK.observeAttachProgress(mAttachmentProgressObserver!!, false)
        }

        super.onDestroyView()
    }

    companion object {
        private const val SESSION_ACCOUNT = "account"
        private const val SESSION_NAME = "name"
        private const val SESSION_TYPE = "type"
        const val ITEM_TAKE_PICTURE = 1
        const val ITEM_PICTURE = 2
        const val ITEM_LOCATION = 3

        /**
         * 开启会话
         * @param name 会话名称
         * @param accountId 聊天id
         * @param typeEnum 聊天类型
         */
        fun instance(name: String, accountId: String, typeEnum: SessionTypeEnum = SessionTypeEnum.P2P): SingleChatFragment {
            val fragment = SingleChatFragment()
            val args = Bundle()
            args.putString(SESSION_NAME, name)
            args.putString(SESSION_ACCOUNT, accountId)
            // Stored as Serializable because getExtrasData reads it back with a cast to
            // SessionTypeEnum.
            args.putSerializable(SESSION_TYPE, typeEnum)
            fragment.arguments = args
            return fragment
        }
    }

    private val itemStrings: IntArray = intArrayOf(
        R.string.string_take_picture,
        R.string.string_from_album
    )

    private val itemDrawables: IntArray = intArrayOf(
        R.drawable.icon_chat_camera,
        R.drawable.icon_chat_photo
    )

    private val itemIds: IntArray =
        intArrayOf(ITEM_TAKE_PICTURE, ITEM_PICTURE, ITEM_LOCATION)
}
