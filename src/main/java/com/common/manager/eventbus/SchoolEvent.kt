/*
 * Mutable event payload holding an integer flag, an id and a name.
 */
package com.common.manager.eventbus

data class SchoolEvent(var flag: Int, var id: String, var name: String)
