/*
 * Supplies rows for an AdapterView from a list of Menu entries, each showing a remotely loaded
 * icon, the name and the slug. Recycled rows are reused but keep no holder, so the three child
 * views are looked up again on every getView call. getItemId simply returns the position, so ids
 * follow list order and not the entries themselves.
 */
package com.valtarel.mobile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.valtarel.mobile.R
import com.valtarel.mobile.model.response.Menu

class HomeListAdapter(private val context: Context, private val data: List<Menu>) : BaseAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.home_list_item, parent, false)
        }

        // Inflation happens only when no recycled row is passed, which is why view is non-null
        // here.
        val iconView = view!!.findViewById<ImageView>(R.id.icon_view)
        val textView = view.findViewById<TextView>(R.id.text_view)
        val numberView = view.findViewById<TextView>(R.id.number_view)

        val menu = data[position]
        // Glide shows the loading placeholder until the icon arrives and the sample product image
        // if the load fails.
        Glide.with(context)
            .load(menu.icon)
            .placeholder(R.drawable.loading_img)
            .error(context.getDrawable(R.mipmap.ic_product_sample))
            .into(iconView)
        textView.text = menu.name
        numberView.text = menu.slug

        return view
    }
}
