/*
 * Shows the camera preview and hands the first decoded code to CheckinViewModel as a "qrcode"
 * timbratura with no position. The view model's success message shows as a toast and pops this
 * screen; its error message shows as a snackbar and the screen stays. The camera runs only between
 * onResume and onPause, and only once the camera permission is granted.
 */
package com.valtarel.mobile.ui.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.valtarel.mobile.BaseFragment
import com.valtarel.mobile.R

/**
 * Scans one QR code and sends its text as a timbratura; a recorded one returns to the screen
 * below.
 */
class BarcodeScannerFragment : BaseFragment(), BarcodeCallback {

    /**
     * Scoped to this fragment, so its messages and requests are separate from those of
     * CheckInFragment's own CheckinViewModel.
     */
    val checkinViewModel: CheckinViewModel by lazy {
        ViewModelProvider(this).get(CheckinViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_barcode_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // decodeSingle delivers only one decoded code to barcodeResult.
        view.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).decodeSingle(this)

        checkinViewModel.successMessage.observe(viewLifecycleOwner) { message ->
            showToast(message)
            parentFragmentManager.popBackStack()
        }

        checkinViewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            showSnackBarMessage(message, false)
        }
    }

    override fun barcodeResult(result: BarcodeResult) {
        checkinViewModel.sendTimbratura("qrcode", null, null, result.text)
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            requireView().findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).resume()
        } else {
            // Without the permission the camera stays off and request code 1 asks for it.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the camera that onResume started.
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).pause()
    }

    companion object {
        @JvmStatic
        fun newInstance() = BarcodeScannerFragment()
    }
}
