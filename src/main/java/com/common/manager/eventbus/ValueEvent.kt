/*
 * Open key–value event: the key is meant to be one of the string constants below, and the value
 * can be any object, as in CommonSubscriber posting TOKEN_ERROR with true on a 401.
 */
package com.common.manager.eventbus

open class ValueEvent(var mKey: String, var mValue: Any) {
    companion object {
        val IS_GO_REGISTER = "IS_GO_REGISTER"
        val TOKEN_ERROR = "TOKEN_ERROR"
        val NEW_MESSAGE = "NEW_MESSAGE"
        val CHECK_SCHOOL = "CHECK_SCHOOL"
        val UPDATE_USERINFO = "UPDATE_USERINFO"

        val RESET_USERINFO = "RESET_USERINFO"
        val RESET_LOCATION = "RESET_LOCATION"
        val RESET_BROADCAST = "RESET_BOARDCAST"
        val RESET_DYNAMIC = "RESET_DYNAMIC"
    }
}
