/*
 * Plain holder for one store type's id, image, name and num values.
 */
package com.project.http.entity

data class StoreTypeInfoData(
        val id: String,
        val img: String,
        val name: String,
        val num: Int
)
