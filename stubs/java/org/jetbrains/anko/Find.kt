// Stand-in for Anko Commons' View.find: findViewById typed to T, failing when the view is missing.
package org.jetbrains.anko

import android.view.View

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T
