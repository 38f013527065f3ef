/*
 * Shows the document list screen and leads from its first row to the document details screen. On
 * view creation it fills a list with four fixed ClockItem rows, wraps them in DocumentListAdapter
 * and binds that adapter to the list view. A tap on the row at position 0 calls the inherited
 * doFragmentTransaction with a new DocumentDetailsListFragment, the container id and a tag; taps
 * on other rows are ignored. The back icon pops the parent fragment manager's back stack.
 */
package com.valtarel.mobile.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.valtarel.mobile.BaseFragment
import com.valtarel.mobile.R
import com.valtarel.mobile.adapter.DocumentListAdapter
import com.valtarel.mobile.model.ClockItem

/**
 * Document fragment
 */
class DocumentFragment :
    BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val clockItemList: MutableList<ClockItem> = ArrayList()
        clockItemList.add(
            ClockItem(
                R.drawable.ic_in,
                "25/03/2024 17:35:05",
                "Sede: Pontedera - invio posizione"
            )
        )
        clockItemList.add(
            ClockItem(
                R.drawable.out,
                "05/03/2024 07:50:15",
                "Sede: Pontedera - invio posizione"
            )
        )
        clockItemList.add(
            ClockItem(
                R.drawable.ic_in,
                "25/03/2024 17:35:05",
                "Sede: Pontedera - invio posizione"
            )
        )

        clockItemList.add(
            ClockItem(
                R.drawable.out,
                "05/03/2024 07:50:15",
                "Sede: Pontedera - invio posizione"
            )
        )

        val adapter =
            DocumentListAdapter(requireContext(), clockItemList)
        val listView: ListView = view.findViewById(R.id.list_view_document)
        listView.adapter = adapter
        // position is the zero-based index into clockItemList, so only the topmost entry opens
        // details; with four rows, positions 1 to 3 skip the if and nothing happens.
        listView.setOnItemClickListener { _, _, position, _ ->
            //Open the detais page
            if (position == 0)
                doFragmentTransaction(
                    DocumentDetailsListFragment.newInstance(),
                    R.id.container,
                    "DocumentFragment"
                )
        }

        //Back handling
        view.findViewById<View>(R.id.iv_back).setOnClickListener { parentFragmentManager.popBackStack() }
    }


    companion object {

        /**
         * Follows the same empty-arguments pattern as the details fragment, so arguments is
         * non-null on a fragment made here.
         */
        @JvmStatic
        fun newInstance(): DocumentFragment {
            val fragment = DocumentFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
