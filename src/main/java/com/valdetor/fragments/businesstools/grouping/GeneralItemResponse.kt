/*
 * A message row for the grouped response chat; its GetResponseServicesData stays null until
 * setPojoOfJsonArray gives one.
 */
package com.valdetor.fragments.businesstools.grouping

import com.valdetor.model.getResponseServices.GetResponseServicesData

class GeneralItemResponse : ListItemResponse() {
    private var pojoOfJsonArray: GetResponseServicesData? = null

    fun setPojoOfJsonArray(pojoOfJsonArray: GetResponseServicesData) {
        this.pojoOfJsonArray = pojoOfJsonArray
    }
}
