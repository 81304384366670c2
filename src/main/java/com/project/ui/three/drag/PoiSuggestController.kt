/*
 * Connects an AutoCompleteTextView to Baidu's suggestion search: each non-empty edit sends a
 * request, the result listener refills the adapter and opens the drop-down, and a pick passes its
 * key to the ItemClick callback. The adapter's filter is replaced so the input does not narrow the
 * results by prefix.
 */
package com.project.ui.three.drag

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Filter

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption

/**
 * Place suggestions in the given city for an address input: each edit asks the suggestion
 * search, the keys it finds drop down under the input, and picking one hands its key back.
 */
class PoiSuggestController(activity: Activity, private val city: String, private val input: AutoCompleteTextView) {

    private val suggestionSearch: SuggestionSearch = SuggestionSearch.newInstance()
    private val adapter = SuggestAdapter(activity)
    private var itemClick: ItemClick? = null

    init {
        // The drop-down can show from the first typed character.
        input.threshold = 1
        input.setAdapter(adapter)
        suggestionSearch.setOnGetSuggestionResultListener(object : OnGetSuggestionResultListener {
            override fun onGetSuggestionResult(result: SuggestionResult?) {
                // A null result or suggestion list returns early and keeps the previous entries;
                // null keys are dropped.
                val keys = result?.allSuggestions?.mapNotNull { it.key } ?: return
                // Posted to the input's message queue so that the adapter changes and the
                // drop-down opens on the UI thread.
                input.post {
                    adapter.clear()
                    adapter.addAll(keys)
                    // There is no drop-down for an empty list or when focus has left the input.
                    if (keys.isNotEmpty() && input.hasFocus()) input.showDropDown()
                }
            }
        })
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Clearing the input sends no request, so the old suggestions stay in the adapter.
                if (!s.isNullOrEmpty()) {
                    suggestionSearch.requestSuggestion(SuggestionSearchOption().city(city).keyword(s.toString()))
                }
            }
        })
        // A pick does nothing until setItemClickCallBack has been called.
        input.setOnItemClickListener { _, _, position, _ ->
            adapter.getItem(position)?.let { itemClick?.itemResult(it) }
        }
    }

    fun setItemClickCallBack(callBack: ItemClick) {
        itemClick = callBack
    }

    interface ItemClick {
        fun itemResult(it: String)
    }

    /**
     * The keys come from the search already matched, so the input's own filtering keeps them all.
     */
    private class SuggestAdapter(context: Context) :
        ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line) {

        private val keepAll = object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Reports the current count and leaves the adapter's list untouched, so every key
                // from the search stays listed.
                return FilterResults().apply { count = this@SuggestAdapter.count }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                notifyDataSetChanged()
            }
        }

        override fun getFilter(): Filter = keepAll
    }
}
