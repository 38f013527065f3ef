/*
 * Binds a list of ClockItem records to rows inflated from the holiday page item layout for an
 * AdapterView. getView reuses a recycled row when one is passed and keeps that row's ViewHolder in
 * its tag, so the child views are looked up only when a row is first inflated. It then fills the
 * icon from status, the time and the text of the item at that position.
 */
package com.valtarel.mobile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.valtarel.mobile.R
import com.valtarel.mobile.model.ClockItem

class HolidayListAdapter(context: Context, val data: List<ClockItem>) :
    ArrayAdapter<ClockItem>(context, R.layout.holiday_page_item, data) {

    override fun getView(position: Int, mConvertView: View?, parent: ViewGroup): View {
        var convertView = mConvertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.holiday_page_item, parent, false)
            holder = ViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        // getItem indexes data directly, so a position outside the list throws
        // IndexOutOfBoundsException.
        val currentItem = getItem(position)
        // status is used as a drawable resource id for the icon.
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
        var dateTime: TextView = view.findViewById(R.id.date_time)
        var textData: TextView = view.findViewById(R.id.text_data)
        var indicatorDot: ImageView = view.findViewById(R.id.indicator_dot)
    }
}
