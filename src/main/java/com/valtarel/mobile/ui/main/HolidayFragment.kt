/*
 * Shows a holiday screen that lists clock entries and has a back button. On view creation it
 * builds four fixed ClockItem rows with alternating in and out icons and binds them through
 * HolidayListAdapter to the list_view_clock list view. Row taps run an empty listener, so they
 * have no effect, and the back icon pops the parent fragment manager's back stack.
 */
package com.valtarel.mobile.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.valtarel.mobile.R
import com.valtarel.mobile.adapter.HolidayListAdapter
import com.valtarel.mobile.model.ClockItem

/**
 * A simple [Fragment] subclass.
 * Use the [HolidayFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HolidayFragment : Fragment() {

    /**
     * Unlike the two document fragments, this class does not override onCreate, so the arguments
     * set by newInstance are never read.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_holiday, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val clockItemList: MutableList<ClockItem> = ArrayList()
        clockItemList.add(ClockItem(R.drawable.ic_in, "25/03/2024 17:35:05", "Sede: Pontedera - invio posizione"))
        clockItemList.add(ClockItem(R.drawable.out, "05/03/2024 07:50:15", "Sede: Pontedera - invio posizione"))
        clockItemList.add(ClockItem(R.drawable.ic_in, "25/03/2024 17:35:05", "Sede: Pontedera - invio posizione"))

        clockItemList.add(ClockItem(R.drawable.out, "05/03/2024 07:50:15", "Sede: Pontedera - invio posizione"))

        // requireContext() throws IllegalStateException when the fragment is not attached; by
        // onViewCreated the fragment is attached, so the call returns a context here.
        val adapter = HolidayListAdapter(requireContext(), clockItemList)
        val listView: ListView = view.findViewById(R.id.list_view_clock)
        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ -> }

        //Back handling
        view.findViewById<View>(R.id.iv_back).setOnClickListener { parentFragmentManager.popBackStack() }
    }

    companion object {

        @JvmStatic
        fun newInstance(): HolidayFragment {
            val fragment = HolidayFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
