/*
 * Groups two ActivityInfoData lists, banners and adverts; adverts can be replaced after
 * construction.
 */
package com.project.http.entity

data class HomeActivityInfoData(
    val banners: MutableList<ActivityInfoData>,
    var adverts: MutableList<ActivityInfoData>
)
