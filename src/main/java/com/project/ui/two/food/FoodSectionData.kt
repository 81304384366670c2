/*
 * Wraps either a food item or a section title, so the list adapter can mix headers and items.
 */
package com.project.ui.two.food

import com.chad.library.adapter.base.entity.SectionEntity
import com.project.http.entity.FoodInfoData

class FoodSectionData : SectionEntity<FoodInfoData> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(data: FoodInfoData) : super(data)
}
