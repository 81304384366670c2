package com.common.entity

/**
 * One place picked or located: province, city and district names.
 */
data class CityLocalBean(var province: String = "", var city: String = "", var district: String = "")
