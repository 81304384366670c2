/*
 * One school entry with an id, a name, a numeric level and a pid.
 */
package com.project.http.entity

data class SchoolInfoData(
    val id: String,
    val level: Int,
    val name: String,
    val pid: String
)
