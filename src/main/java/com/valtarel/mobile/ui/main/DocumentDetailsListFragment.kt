/*
 * Shows a detail screen with a list of clock entries and a back button. When the view is created,
 * it builds a fixed list of four ClockItem rows with alternating in and out icons. It hands that
 * list to DocumentDetailsListAdapter and binds the adapter to the layout's list view. Taps on rows
 * do nothing, and the back icon pops the parent fragment manager's back stack. DocumentFragment
 * opens this screen through newInstance.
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
import com.valtarel.mobile.adapter.DocumentDetailsListAdapter
import com.valtarel.mobile.model.ClockItem

/**
 * Create detail fragment
 */
class DocumentDetailsListFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    /**
     * Inflates with attachToRoot set to false because the fragment manager adds the returned view
     * to its container itself; attaching it here as well would add it twice.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_document_details_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is rebuilt each time the view is created, so coming back from the back stack
        // shows the same four rows again rather than a kept copy.
        val clockItemList: MutableList<ClockItem> = ArrayList()
        clockItemList.add(ClockItem(
            R.drawable.ic_in,
            "25/03/2024 17:35:05",
            "Sede: Pontedera - invio posizione"
        ))
        clockItemList.add(ClockItem(R.drawable.out,
            "05/03/2024 07:50:15",
            "Sede: Pontedera - invio posizione"
        ))
        clockItemList.add(ClockItem(R.drawable.ic_in,
            "25/03/2024 17:35:05",
            "Sede: Pontedera - invio posizione"
        ))

        clockItemList.add(ClockItem(R.drawable.out,
            "05/03/2024 07:50:15",
            "Sede: Pontedera - invio posizione"
        ))

        val adapter =
            DocumentDetailsListAdapter(
                requireContext(),
                clockItemList
            )
        val listView: ListView = view.findViewById(R.id.list_view_document)
        listView.adapter = adapter
        // The listener body is empty, so a tap on any row leaves the screen unchanged.
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, _, _ -> }

        //Back handling
        view.findViewById<View>(R.id.iv_back).setOnClickListener { parentFragmentManager.popBackStack() }
    }

    companion object {

        /**
         * Attaches an empty Bundle, so arguments is non-null on any fragment built through this
         * factory.
         */
        @JvmStatic
        fun newInstance(): DocumentDetailsListFragment {
            val fragment = DocumentDetailsListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
