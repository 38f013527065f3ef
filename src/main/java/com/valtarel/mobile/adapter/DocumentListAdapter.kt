/*
 * Binds a list of ClockItem records to rows inflated from the document page item layout for an
 * AdapterView. A recycled row keeps its ViewHolder in its tag, so child views are found only when
 * a row is first inflated. Each row shows the icon given by status, the item's time in the
 * tv_title view and its text in the text data view.
 */
package com.valtarel.mobile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.valtarel.mobile.R
import com.valtarel.mobile.model.ClockItem

class DocumentListAdapter(context: Context, val data: List<ClockItem>) :
    ArrayAdapter<ClockItem>(context, R.layout.document_page_item, data) {

    override fun getView(position: Int, mConvertView: View?, parent: ViewGroup): View {
        var convertView = mConvertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.document_page_item, parent, false)
            holder = ViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        // getItem reads data by index, so a position outside the list throws
        // IndexOutOfBoundsException.
        val currentItem = getItem(position)
        // status is treated as a drawable resource id.
        holder.icon.setImageResource(currentItem.status)
        holder.dateTime.text = currentItem.time
        holder.textData.text = currentItem.text

        return convertView!!
    }

    override fun getItem(position: Int): ClockItem {
        return data[position]
    }

    class ViewHolder(view: View) {
        var icon: ImageView = view.findViewById(R.id.icon)
        var dateTime: TextView = view.findViewById(R.id.tv_title)
        var textData: TextView = view.findViewById(R.id.text_data)
        var date: TextView = view.findViewById(R.id.tv_date)
        var downloadBtn: Button = view.findViewById(R.id.btn_download)
    }
}
