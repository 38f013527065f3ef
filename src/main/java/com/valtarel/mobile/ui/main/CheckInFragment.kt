/*
 * Sends a "checkin" or "checkout" timbratura from one of two buttons, with the newest last-known
 * position of the enabled location providers. CheckinViewModel's loading flag toggles the loading
 * view, its error message shows as a snackbar, and its success message shows a snackbar and opens
 * a MapDialog. That dialog uses the latitude and longitude fields, which sendPosition sets just
 * before sending.
 */
package com.valtarel.mobile.ui.main

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.valtarel.mobile.BaseFragment
import com.valtarel.mobile.R

/**
 * Check-in or check-out at the device's last known position; a recorded one opens the map.
 */
class CheckInFragment : BaseFragment() {

    val checkinViewModel: CheckinViewModel by lazy {
        ViewModelProvider(this).get(CheckinViewModel::class.java)
    }

    /**
     * Position of the last sent request, read by the success observer; both stay 0.0 until one is
     * sent.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_check_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.timbratura))

        view.findViewById<View>(R.id.ll_checkin).setOnClickListener { sendPosition("checkin") }
        view.findViewById<View>(R.id.ll_checkout).setOnClickListener { sendPosition("checkout") }

        checkinViewModel.loadingVisibility.observe(viewLifecycleOwner) { loading ->
            view.findViewById<View>(R.id.loading).visibility = if (loading) View.VISIBLE else View.GONE
        }

        checkinViewModel.successMessage.observe(viewLifecycleOwner) { message ->
            showSnackBarMessage(message, true)
            // Uses the fields rather than the response, so the map shows the position this
            // fragment sent.
            MapDialog(requireActivity(), latitude, longitude).show()
        }

        checkinViewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            showSnackBarMessage(message, false)
        }
    }

    /**
     * Without the location permission it is asked for and nothing is sent; without a known
     * position a message shows and nothing is sent.
     */
    private fun sendPosition(type: String) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The tap is not retried after the permission is granted; the user must tap again.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            return
        }
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Takes the last fix of each enabled provider, drops providers with none, and keeps the
        // one with the largest time: a fix with time 2000 wins over one with time 1000, whichever
        // provider it came from.
        val location = locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        if (location == null) {
            showSnackBarMessage("Posizione non disponibile, riprova!", false)
            return
        }
        latitude = location.latitude
        longitude = location.longitude
        checkinViewModel.sendTimbratura(type, latitude, longitude, null)
    }

    companion object {
        @JvmStatic
        fun newInstance() = CheckInFragment()
    }
}
