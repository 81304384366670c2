/*
 * One saved address with contact name, phone and owner id, Serializable so it can be passed whole.
 */
package com.project.http.entity

import java.io.Serializable

data class AddressInfoData(
    val dizhi: String,
    val id: String,
    val menpai: String,
    val name: String,
    val phone: String,
    val sex: String,
    val userid: String
): Serializable
