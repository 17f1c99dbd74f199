/*
 * Holds the TextView of one inflated row, so the adapter sets its text on each bind without
 * looking it up again.
 */
package com.drariro.relay.inject.relay_debug

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drariro.service.R

class DataSourceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textView: TextView = itemView.findViewById(R.id.text11111)
}
