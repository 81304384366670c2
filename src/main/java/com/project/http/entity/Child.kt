/*
 * Immutable value pairing string fields with a Double money amount.
 */
package com.project.http.entity

data class Child(
        val id: String,
        val img: String,
        val money: Double,
        val name: String,
        val num: String,
        val orderid: String
)
