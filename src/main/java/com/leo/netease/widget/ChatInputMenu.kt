/*
 * Hosts a chat input bar made of a primary menu above a collapsible panel that shows either the
 * emoji menu or the extend menu. The public init() fills the containers, collapses the panel,
 * wires listeners and readies the extend menu. Call setCustomPrimaryMenu before init(), and call
 * init() before most other methods. Primary menu events either reach the ChatInputMenuListener or
 * toggle the panel, and emoji clicks are fed back into the primary menu.
 */
package com.leo.netease.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.leo.netease.R
import com.leo.netease.widget.emoji.EmojiMenuBase

/**
 * 聊天输入的菜单
 */
class ChatInputMenu : LinearLayout {

    lateinit var layoutInflater: LayoutInflater

    /**
     * input menu listener
     */
    private var listener: ChatInputMenuListener? = null
    /**
     * Guards init() so repeated calls do not add the menus to their containers a second time.
     */
    private var inited: Boolean = false

    private lateinit var primaryMenuContainer: FrameLayout
    /**
     * Null until setCustomPrimaryMenu or init() sets it; methods using primaryMenu!! throw before
     * then.
     */
    private var primaryMenu: ChatPrimaryMenuBase? = null

    private lateinit var emojiMenuContainer: FrameLayout
    private var emojiMenu: ChatMojiMenu? = null

    lateinit var chatExtendMenuContainer: FrameLayout
    private lateinit var extendMenu: ChatExtendMenu

    /**
     * Bound to the constructing thread's looper; used to show the panel 50 ms after the keyboard
     * is hidden.
     */
    private val mHandler = Handler()

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context!!)
    }

    /**
     * Inflates the fixed layout and looks up its containers; the primary and emoji menus are not
     * created here.
     */
    private fun init(context: Context) {
        layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_chat_input_menu, this)
        primaryMenuContainer = findViewById(R.id.primary_menu_container) as FrameLayout
        emojiMenuContainer = findViewById(R.id.emojicon_menu_container) as FrameLayout
        chatExtendMenuContainer = findViewById(R.id.extend_menu_container) as FrameLayout
        extendMenu = findViewById(R.id.extend_menu) as ChatExtendMenu
    }

    fun init() {
        if (inited)
            return

        // A menu set through setCustomPrimaryMenu is kept; only a missing one is inflated from the
        // default layout.
        if (primaryMenu == null) {
            primaryMenu = layoutInflater.inflate(R.layout.view_chat_primary_menu, null) as ChatPrimaryMenuBase
        }
        if (emojiMenu == null) {
            emojiMenu = layoutInflater.inflate(R.layout.view_chat_emoji_menu, null) as ChatMojiMenu
        }

        primaryMenuContainer.addView(primaryMenu)
        emojiMenuContainer.addView(emojiMenu)

        // Needs both menus assigned above, since it dereferences them.
        hideExtendMenuContainer()

        processChatMenu()

        extendMenu.init()

        inited = true
    }

    /**
     * Only takes effect before init(), because init() adds whichever menu is set at that moment.
     */
    fun setCustomPrimaryMenu(customPrimaryMenu: ChatPrimaryMenuBase) {
        this.primaryMenu = customPrimaryMenu
    }

    fun registerExtendMenuItem(name: String, drawableRes: Int, itemId: Int,
                               listener: ChatExtendMenu.ChatExtendMenuItemClickListener) {
        extendMenu.registerMenuItem(name, drawableRes, itemId, listener)
    }

    fun registerExtendMenuItem(nameRes: Int, drawableRes: Int, itemId: Int,
                               listener: ChatExtendMenu.ChatExtendMenuItemClickListener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener)
    }

    /**
     * Send and press-to-speak go to the outer listener, and press-to-speak reports false when none
     * is set. Voice toggle and edit text taps collapse the panel, while the extend and emoji
     * buttons toggle it. Emoji taps insert into or delete from the primary menu.
     */
    protected fun processChatMenu() {
        primaryMenu!!.setChatPrimaryMenuListener(object : ChatPrimaryMenuBase.ChatPrimaryMenuListener {

            override fun onSendBtnClicked(content: String) {
                listener?.onSendMessage(content)
            }

            override fun onToggleVoiceBtnClicked() {
                hideExtendMenuContainer()
            }

            override fun onToggleExtendClicked() {
                toggleMore()
            }

            override fun onToggleEmojiconClicked() {
                toggleEmojicon()
            }

            override fun onEditTextClicked() {
                hideExtendMenuContainer()
            }

            override fun onPressToSpeakBtnTouch(v: View, event: MotionEvent): Boolean {
                return listener?.onPressToSpeakBtnTouch(v,event)?:false
            }


        })

        emojiMenu!!.setEmojiMenuListener(object : EmojiMenuBase.EmojiMenuListener {
            override fun onDeleteImageClicked() {
                primaryMenu!!.onEmojiconDeleteEvent()
            }


            override fun onExpressionClicked(emojiStr: String) {
                primaryMenu!!.onEmojiconInputEvent(emojiStr)
            }
        })
    }


    fun insertText(text: String) {
        primaryMenu!!.onTextInsert(text)
    }


    /**
     * From collapsed, it hides the keyboard and shows the extend menu 50 ms later. If the panel is
     * open on emoji, it switches to extend in place; if it is open on extend, it collapses. For
     * example, tapping extend twice from collapsed opens and then closes the panel.
     */
    protected fun toggleMore() {
        if (chatExtendMenuContainer.visibility == View.GONE) {
            hideKeyboard()
            mHandler.postDelayed({
                chatExtendMenuContainer.visibility = View.VISIBLE
                extendMenu.visibility = View.VISIBLE
                emojiMenu!!.visibility = View.GONE
            }, 50)
        } else {
            if (emojiMenu!!.visibility == View.VISIBLE) {
                emojiMenu!!.visibility = View.GONE
                extendMenu.visibility = View.VISIBLE
            } else {
                chatExtendMenuContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Mirror of toggleMore: from collapsed it opens on emoji after 50 ms, from extend it switches
     * to emoji, and from emoji it collapses.
     */
    protected fun toggleEmojicon() {
        if (chatExtendMenuContainer.visibility == View.GONE) {
            hideKeyboard()
            mHandler.postDelayed({
                chatExtendMenuContainer.visibility = View.VISIBLE
                extendMenu.visibility = View.GONE
                emojiMenu!!.visibility = View.VISIBLE
            }, 50)
        } else {
            if (emojiMenu!!.visibility == View.VISIBLE) {
                chatExtendMenuContainer.visibility = View.GONE
                emojiMenu!!.visibility = View.GONE
            } else {
                extendMenu.visibility = View.GONE
                emojiMenu!!.visibility = View.VISIBLE
            }
        }
    }

    private fun hideKeyboard() {
        primaryMenu!!.hideKeyboard()
    }

    /**
     * Hides both menus and the panel, then notifies the primary menu through
     * onExtendMenuContainerHide.
     */
    fun hideExtendMenuContainer() {
        extendMenu.visibility = View.GONE
        emojiMenu!!.visibility = View.GONE
        chatExtendMenuContainer.visibility = View.GONE
        primaryMenu!!.onExtendMenuContainerHide()
    }

    /**
     * Returns false when it consumed the back press by collapsing an open panel, and true when the
     * panel was already hidden.
     */
    fun onBackPressed(): Boolean {
        if (chatExtendMenuContainer.visibility == View.VISIBLE) {
            hideExtendMenuContainer()
        } else {
            return true
        }
        return false
    }

    fun setChatInputMenuListener(listener: ChatInputMenuListener) {
        this.listener = listener
    }

    interface ChatInputMenuListener {
        fun onPressToSpeakBtnTouch(v: View, event: MotionEvent): Boolean
        fun onSendMessage(content: String)
    }
}
