/*
 * Mutable holder pairing a title with a nullable list of labels.
 */
package com.project.http.entity

class UserLabelEntity {
    var title = ""
    var labels: MutableList<String>? = null

    constructor(title: String, labels: MutableList<String>?) {
        this.title = title
        this.labels = labels
    }
}
