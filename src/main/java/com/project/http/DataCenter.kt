/*
 * Keeps the signed-in user's id, token and profile, plus city and coordinate fields, in one
 * process-wide instance reached through the companion. Id and token go both to memory and to
 * SPUtils preferences. Their getters read memory first and fall back to the stored value, so they
 * survive a restart. The profile and location fields live only in memory.
 */
package com.project.http

import com.common.entity.CityLocalBean
import com.common.entity.CityResultBean
import com.common.manager.Constants
import com.common.utils.EmptyUtils
import com.common.utils.SPUtils
import com.common.utils.StringUtils
import com.project.http.entity.UserInfoData

class DataCenter {

    companion object {
        var type = 0
        val USERID = "USERID"
        val TOKEN = "TOKEN"
        val ISLAUNCHED = "ISLAUNCHED"
        val USERDATA = "USERDATA"
        val CITYNAME = "CITYNAME"
        val LATITUDE = "LATITUDE"
        val LONGITUDE = "LONGITUDE"
        val LOCATIONDETAIL = "LOCATIONDETAIL"
        /**
         * Stores the id in memory and preferences and keeps the profile in memory; the token is
         * left unchanged.
         */
        fun saveUserInfo(bean: UserInfoData) {
            getInstance().setUid(bean.id)
            SPUtils.setShareString(USERID,bean.id)
            getInstance().setUserInfo(bean)
        }

        /**
         * Same object as getInstance(); Holder creates it on first access.
         */
        @JvmField val instance: DataCenter = Holder.dataCenter

        fun getInstance(): DataCenter{
            return Holder.dataCenter
        }

        /**
         * In-memory user info goes too, so getUserInfo no longer returns the last user.
         */
        fun deleteLoginDataInfo() {
            getInstance().mUserInfo = null
            DataCenter.getInstance().setUid("")
            DataCenter.getInstance().setToken("")
            SPUtils.setShareString(USERID,"")
            SPUtils.setShareString(TOKEN,"")
            SPUtils.setShareJson(USERDATA,"")
        }

    }


    private var mUid: String? = null
    private var mToken: String? = null
    var cityResultBean: CityResultBean? = null
    var cityLocalBean: CityLocalBean? = null

    private var mUserInfo: UserInfoData? = null
    private var locationDetail: String? = null

    /**
     * The setter is renamed on the JVM so it doesn't clash with setCityName below; the same holds
     * for cityDirec's getter and the coordinate setters.
     */
    @set:JvmName("cityNameValue") var cityName: String = ""
    fun setCityName(cityName: String) { this.cityName = cityName }

    @get:JvmName("cityDirecValue") var cityDirec:String = ""
    fun getCityDirec(): String = cityDirec

    @set:JvmName("longitudeValue") var longitude = 0.0
    fun setLongitude(longitude: Double) { this.longitude = longitude }

    @set:JvmName("latitudeValue") var latitude = 0.0
    fun setLatitude(latitude: Double) { this.latitude = latitude }

    fun setUid(uid: String) {
        this.mUid = uid
        SPUtils.setShareString(USERID,uid)
    }

    fun getUid(): String {
        // An empty in-memory id, as after a restart or deleteLoginDataInfo, falls back to the
        // USERID preference.
        return if (EmptyUtils.isEmpty(mUid)) SPUtils.getShareString(USERID) else StringUtils.nullToStr(mUid)
    }

    val uid: String @JvmName("uidValue") get() = getUid()

    fun setToken(token: String) {
        this.mToken = token
        SPUtils.setShareString(TOKEN,token)
        // Constants.TOKEN is set only here, not when getToken reads the token back from
        // preferences.
        Constants.TOKEN = token
    }

    fun getToken(): String {
        return if (EmptyUtils.isEmpty(mToken)) SPUtils.getShareString(TOKEN) else StringUtils.nullToStr(mToken)
    }

    val token: String @JvmName("tokenValue") get() = getToken()

    fun setUserInfo(userInfo: UserInfoData) {
        this.mUserInfo = userInfo
    }

    fun getUserInfo(): UserInfoData {
        // Never returns null: with no profile set, each call returns a new empty UserInfoData, so
        // changes to it are not kept.
        return if (mUserInfo == null) {
            UserInfoData()
        } else {
            mUserInfo!!
        }
    }

    val userInfo: UserInfoData @JvmName("userInfoValue") get() = getUserInfo()

    private object Holder {
        val dataCenter = DataCenter()
    }

}
