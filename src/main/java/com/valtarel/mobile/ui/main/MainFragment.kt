/*
 * The home screen reads the stored user id and session, asks HomeViewModel for the menu, and
 * builds a new list adapter each time menuList emits. Tapping an entry opens a documents screen, a
 * holidays screen or a web page in R.id.container through doFragmentTransaction. The web page's
 * address carries the id and session as query parameters. A check-in button opens a dialog whose
 * own button leads to CheckInFragment. The observers use viewLifecycleOwner, so LiveData stops
 * delivering to them once the view is destroyed.
 */
package com.valtarel.mobile.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.valtarel.mobile.BaseFragment
import com.valtarel.mobile.R
import com.valtarel.mobile.adapter.HomeListAdapter
import com.valtarel.mobile.utility.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MainFragment : BaseFragment() {


    /**
     * Because of lazy, the ViewModel is fetched on first use; ViewModelProvider(this) scopes it to
     * this fragment, so the same instance is returned for as long as the fragment lives.
     */
    val homeViewModel: HomeViewModel by lazy {
        ViewModelProvider(this).get(HomeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both keys must have been saved before this screen is shown: getString returns null for a
        // missing key, and the !! then throws.
        val id = PreferenceManager.instance.getString(PreferenceManager.KEY_USER_ID)!!
        val session = PreferenceManager.instance.getString(PreferenceManager.KEY_SESSION_ID)!!

        val listView = view.findViewById<ListView>(R.id.list_view_home)
        // The position indexes the current menuList value, so the adapter must be built from that
        // same list; a null list or entry gives a null url and the click does nothing.
        // The documents and holidays entries open the app's own screens; every other entry opens
        // its page.
        listView.setOnItemClickListener { _, _, position, _ ->

            val menu = homeViewModel.menuList.value?.get(position)
            // For an entry with url "u", id "7" and session "s1", the page loaded is
            // "u?userid=7&session=s1".
            when (menu?.slug) {
                "documents" -> doFragmentTransaction(DocumentFragment.newInstance(), R.id.container, "DocumentFragment")
                "holidays" -> doFragmentTransaction(HolidayFragment.newInstance(), R.id.container, "HolidayFragment")
                else -> menu?.url?.let { url ->
                    doFragmentTransaction(
                        WebViewFragment.newInstance("$url?userid=$id&session=$session"),
                        R.id.container, "ClockingListFragment"
                    )
                }
            }
        }

        // The request can start before the observers below are attached, because LiveData hands
        // its latest value to an observer as soon as it starts observing.
        homeViewModel.getHomeMenu(id,session)

        val openDialog = view.findViewById<View>(R.id.btn_checkin)
        openDialog.setOnClickListener {

            val builder = MaterialAlertDialogBuilder(
                requireActivity(), android.R.style.Theme_Material_Dialog
            )
            // This inner view shadows the fragment's view. The dialog's check-in button, which
            // uses the same id as the button that opens the dialog, is looked up in this inflated
            // layout.
            val view = layoutInflater.inflate(R.layout.checkin_dialog, null)
            builder.setView(view)
            val dialog = builder.create()
            dialog.show()

            val button = view.findViewById<View>(R.id.btn_checkin)
            button.setOnClickListener {
                dialog.dismiss()
                doFragmentTransaction(CheckInFragment.newInstance(), R.id.container, "CheckIn")
            }


        }

        homeViewModel.loadingVisibility.observe(viewLifecycleOwner){ loading ->
            if (loading){
                view.findViewById<View>(R.id.loading).visibility = View.VISIBLE
            }else{
                view.findViewById<View>(R.id.loading).visibility = View.GONE
            }
        }

        homeViewModel.errorMessage.observe(viewLifecycleOwner){ message ->
            showSnackBarMessage(message,false)
        }

        // The click listener reads menuList.value by position, so it always indexes the same list
        // the current adapter was built from.
        homeViewModel.menuList.observe(viewLifecycleOwner){ list ->
            listView.adapter = HomeListAdapter(requireContext(),list)
        }


        // A null text hides the label; a later non-null text sets it and shows it again.
        homeViewModel.adText.observe(viewLifecycleOwner) { text ->
            if (text != null){
                view.findViewById<TextView>(R.id.tv_ad_text).text = text
                view.findViewById<TextView>(R.id.tv_ad_text).visibility = View.VISIBLE
            }else {
                view.findViewById<TextView>(R.id.tv_ad_text).visibility = View.GONE
            }
        }
    }

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }
}
