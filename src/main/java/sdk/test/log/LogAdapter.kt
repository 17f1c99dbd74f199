package sdk.test.log

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drariro.service.R

class LogAdapter : RecyclerView.Adapter<LogViewHolder>() {

    // Store the logs in a list
    private val items = mutableListOf<String>()

    // Add a new log to the list and notify the adapter
    fun addLog(source: String) {
        items.add(source)
        // Each append refreshes the whole list, so every visible row is rebound rather than only
        // the new one.
        notifyDataSetChanged() // Notify the adapter that the data has changed
    }

    // Clear the logs from the list and notify the adapter
    fun clearLogs() {
        items.clear() // Clear the logs
        // After clearing, positions restart at 0 for the next log.
        notifyDataSetChanged() // Notify the adapter that the data has changed
    }

    // Create a new ViewHolder for each log item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.sdk_test_log, parent, false)
        return LogViewHolder(view)
    }

    // Bind the log text to the ViewHolder
    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        // The row shows its index before the text, e.g. position 3 holding "bound" renders as
        // "(3)bound".
        holder.textView.text = "($position)${items[position]}"
    }

    // Return the number of logs currently in the list
    override fun getItemCount(): Int {
        return items.size
    }
}
