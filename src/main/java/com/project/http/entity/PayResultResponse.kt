/*
 * Response wrapper carrying a status code, a message and the payment result data.
 */
package com.project.http.entity

data class PayResultResponse(val code:Int,var message:String,var data: PayResultInfoData)
