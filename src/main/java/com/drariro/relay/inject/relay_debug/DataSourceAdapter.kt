/*
 * Keeps an in-memory list of strings and shows each one as a RecyclerView row, prefixed with its
 * position. Each add or clear refreshes every row through notifyDataSetChanged rather than a
 * targeted insert or remove notification.
 */
package com.drariro.relay.inject.relay_debug

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drariro.service.R

class DataSourceAdapter : RecyclerView.Adapter<DataSourceItemViewHolder>() {

    private val dataSources: MutableList<String> = mutableListOf()

    fun addSource(source: String) {
        dataSources.add(source)
        notifyDataSetChanged()
    }

    fun clear() {
        dataSources.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): DataSourceItemViewHolder {
        return DataSourceItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.sdk_test_log, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: DataSourceItemViewHolder,
        position: Int,
    ) {
        // The row text is the position in parentheses followed by the string, so position 2
        // holding "abc" reads "(2)abc".
        holder.textView.text = "($position)${dataSources[position]}"
    }

    override fun getItemCount(): Int {
        return dataSources.size
    }
}
