/*
 * Renders each emoji name string as its image for one emoji type, looking the name up in the map
 * EmoJiUtils returns for type. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.leo.netease.widget.emoji

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

import com.leo.netease.R

class EmoJiAdapter : ArrayAdapter<String> {
    var type: Int = 0

    constructor(type: Int, context: Context, resource: Int, objects: List<String>) : super(context, resource, objects) {
        this.type = type
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var contentView = convertView
        // item显示内容
        val holder: ViewHolder
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.item_row_emoji, null)
            holder = ViewHolder()
            holder.mIvEmoji = contentView!!.findViewById(R.id.iv_emoji)
            contentView.tag = holder
        } else {
            holder = contentView.tag as ViewHolder
        }
        val fileName = getItem(position)
        // The map is fetched again for every row; the !! below throws if no map exists for this
        // type.
        val emoJiMap = EmoJiUtils.getEmoJiMap(type)
        val resId = emoJiMap!![fileName]
        // A name with no entry in the map leaves the ImageView's current image unchanged.
        if (resId != null) {
            holder.mIvEmoji!!.setImageResource(resId)
        }
        return contentView
    }

    inner class ViewHolder {
        var mIvEmoji: ImageView? = null
    }
}
