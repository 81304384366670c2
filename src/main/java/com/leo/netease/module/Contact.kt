/*
 * Builds a contact from a user profile plus an optional friend entry, using the friend alias as
 * the display name when it is set, and orders contacts by that name.
 */
package com.leo.netease.module

import android.text.TextUtils
import com.leo.netease.NimFriendSDK
import com.leo.netease.NimUserInfoSDK
import com.netease.nimlib.sdk.friend.model.Friend
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import java.io.Serializable

class Contact : Comparable<Contact>, Serializable {
    var account: String? = null
    var name: String? = null
    var alias: String? = null
    var avatar: String? = null
    var displayName: String? = null
    var pinyin: String? = null
    var friend: Friend? = null
    var userInfo: NimUserInfo? = null

    constructor()

    constructor(friend: Friend?, userInfo: NimUserInfo) {
        this.friend = friend
        this.userInfo = userInfo
        fit()
    }

    constructor(account: String) {
        // Looks up both records by account; if getUser returns null, fit throws.
        friend = NimFriendSDK.getFriendByAccount(account)
        userInfo = NimUserInfoSDK.getUser(account)
        fit()
    }

    /**
     * Requires userInfo to be non-null. Example: with an empty alias and name "Leo", displayName
     * and pinyin both become "Leo".
     */
    private fun fit() {
        account = userInfo!!.account
        name = userInfo!!.name
        if (friend != null) {
            alias = friend!!.alias
        }
        avatar = userInfo!!.avatar
        displayName = if (TextUtils.isEmpty(alias)) name else alias
        pinyin = displayName
    }

    override fun compareTo(o: Contact): Int {
        // pinyin is a plain copy of displayName, so ordering is ordinary string comparison; it
        // throws on a contact made with the empty constructor.
        return pinyin!!.compareTo(o.pinyin!!)
    }
}
