/*
 * Holds the text view of one log row, looked up once when the holder is created.
 */
package sdk.test.log

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drariro.service.R

class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(R.id.text11111)
}
