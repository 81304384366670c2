/*
 * Holds one display item (title, text, a cover string or an image resource id, background color,
 * type and a new flag) and makes it a Parcelable so Android can pass it between components. Each
 * secondary constructor fills a different subset of fields on top of the empty primary one. Fields
 * a constructor skips keep "" or 0, except isNew, which defaults to "0".
 */
package com.project.http.entity

import android.os.Parcel
import android.os.Parcelable

class FoundEntity() : Parcelable {
    var title: String = ""
    var content: String = ""
    var cover: String = ""
    var resInt: Int = 0

    var isNew: String = "0"

    var backColor: Int = 0

    var type: Int = 0

    constructor(title: String, content: String, cover: String) : this() {
        this.title = title
        this.content = content
        this.cover = cover
    }

    /**
     * Kotlin picks this constructor over the cover-string one when the third argument is an Int
     * resource id, so cover stays empty.
     */
    constructor(title: String, content: String, resInt: Int) : this() {
        this.title = title
        this.content = content
        this.resInt = resInt
    }

    constructor(type:Int,title: String, resInt: Int,backColor:Int) : this() {
        this.type = type
        this.title = title
        this.resInt = resInt
        this.backColor = backColor
    }

    constructor(title: String, content: String, resInt: Int, isNew: String) : this() {
        this.title = title
        this.content = content
        this.resInt = resInt
        this.isNew = isNew
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        content = parcel.readString()
        cover = parcel.readString()
        resInt = parcel.readInt()
        backColor = parcel.readInt()
        type = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<FoundEntity> {

        //证件 住房 车辆 记录 手机
        val CERTIFY_CARD = 0//证件
        var CERTIFY_HOUSE = 1//住房
        var CERTIFY_CAR = 2//车辆
        var CERTIFY_RECORD = 3//记录
        var CERTIFY_PHONE = 4//手机
        override fun createFromParcel(parcel: Parcel): FoundEntity {
            return FoundEntity(parcel)
        }

        /**
         * Gives the Parcelable framework an all-null array of the requested size to fill.
         */
        override fun newArray(size: Int): Array<FoundEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(cover)
        parcel.writeInt(resInt)
        parcel.writeInt(backColor)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }


}
