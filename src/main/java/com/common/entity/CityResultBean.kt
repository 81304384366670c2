package com.common.entity

/**
 * The region table the city picker offers: provinces, each with its cities, each with its
 * districts.
 */
class CityResultBean(val provinces: List<Province>) {
    class Province(val name: String, val cities: List<City>)
    class City(val name: String, val districts: List<String>)
}
