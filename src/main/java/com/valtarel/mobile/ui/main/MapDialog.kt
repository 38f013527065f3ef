/*
 * The dialog shows one marker at the given latitude and longitude, with the camera zoomed to 15.
 * The MapView's lifecycle is driven by hand: onCreate runs in the dialog's onCreate, onStart and
 * onResume run in onStart, and onPause, onStop and onDestroy run in onStop. A stopped dialog
 * therefore destroys its map. When the dialog's button closes it and the stored qr_code value is
 * 1, a BarcodeScannerFragment is added over R.id.container and put on the back stack.
 */
package com.valtarel.mobile.ui.main

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.valtarel.mobile.R
import com.valtarel.mobile.utility.PreferenceManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * The activity is kept as a FragmentActivity so its supportFragmentManager can still be used after
 * the dialog is dismissed.
 */
class MapDialog(private val context: FragmentActivity, private val latitude: Double, private val longitude: Double) : Dialog(context),
    OnMapReadyCallback {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_map)

        // The map is only drawn once onMapReady is called; the MapView gets the dialog's lifecycle
        // and calls back onMapReady when Google Play services has the map.
        val mapView = findViewById<MapView>(R.id.mapView)
        // The MapView must get onCreate before getMapAsync; passing savedInstanceState lets it
        // restore its own state.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)

        val btnCancel = findViewById<View>(R.id.btn_checkinout)
        btnCancel.setOnClickListener {
            dismiss()
            // getInt returns 0 for a key that was never saved, so the scanner opens only once 1
            // has been stored under KEY_QR_CODE.
            if (PreferenceManager.instance.getInt(PreferenceManager.KEY_QR_CODE) == 1){
                context.supportFragmentManager
                    .beginTransaction()
                    .add(R.id.container, BarcodeScannerFragment.newInstance(),"BarcodeScannerFragment")
                    .addToBackStack("BarcodeScannerFragment")
                    .commit()
            }
        }


    }



    override fun onStart() {
        super.onStart()
        with(findViewById<MapView>(R.id.mapView)) { onStart(); onResume() }
    }

    override fun onStop() {
        // These calls undo the ones in onStart in reverse order, before the dialog's own onStop
        // runs.
        with(findViewById<MapView>(R.id.mapView)) { onPause(); onStop(); onDestroy() }
        super.onStop()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Add a marker and move the camera
        val myLocation = LatLng(latitude, longitude)
        googleMap.addMarker(MarkerOptions().position(myLocation).title("Marker"))
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation,15f))
    }
}
