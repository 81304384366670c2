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
         * User info stays only in memory; after a restart getUserInfo gives an empty object.
         */
        fun saveUserInfo(bean: UserInfoData) {
            getInstance().setUid(bean.id)
            SPUtils.setShareString(USERID,bean.id)
            getInstance().setUserInfo(bean)
        }

        /**
         * Holder initializes on first access; all callers share this one instance.
         */
        fun getInstance(): DataCenter{
            return Holder.dataCenter
        }

        /**
         * In-memory user info is kept, so getUserInfo still returns the last user.
         */
        fun deleteLoginDataInfo() {
            DataCenter.getInstance().setUid("")
            DataCenter.getInstance().setToken("")
            SPUtils.setShareString(USERID,"")
            SPUtils.setShareString(TOKEN,"")
            SPUtils.setShareJson(USERDATA,"")
        }

    }


    private var uid: String? = null
    private var token: String? = null
    var cityResultBean: CityResultBean? = null
    var cityLocalBean: CityLocalBean? = null

    private var userInfo: UserInfoData? = null
    private var locationDetail: String? = null

    var cityName: String = ""

    var cityDirec:String = ""

    var longitude = 0.0

    var latitude = 0.0

    fun setUid(uid: String) {
        this.uid = uid
        SPUtils.setShareString(USERID,uid)
    }

    /**
     * Empty in-memory id falls back to the stored one, so it survives a restart.
     */
    fun getUid(): String {
        return if (EmptyUtils.isEmpty(uid)) SPUtils.getShareString(USERID) else StringUtils.nullToStr(uid)
    }

    fun setToken(token: String) {
        this.token = token
        SPUtils.setShareString(TOKEN,token)
        Constants.TOKEN = token
    }

    fun getToken(): String {
        return if (EmptyUtils.isEmpty(token)) SPUtils.getShareString(TOKEN) else StringUtils.nullToStr(token)
    }

    fun setUserInfo(userInfo: UserInfoData) {
        this.userInfo = userInfo
    }

    /**
     * Never null; when unset, each call returns a new empty object, so edits to it are lost.
     */
    fun getUserInfo(): UserInfoData {
        return if (userInfo == null) {
            UserInfoData()
        } else {
            userInfo!!
        }
    }

    private object Holder {
        val dataCenter = DataCenter()
    }

}
