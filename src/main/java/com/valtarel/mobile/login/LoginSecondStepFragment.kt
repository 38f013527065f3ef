/*
 * Second login screen: it sends the typed OTP through LoginViewModel.login and mirrors the
 * ViewModel's loading, error and success LiveData. On success it ends the login flow by opening
 * MainActivity and finishing the activity that hosts both login steps.
 */
package com.valtarel.mobile.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valtarel.mobile.BaseFragment
import com.valtarel.mobile.MainActivity
import com.valtarel.mobile.R
import com.valtarel.mobile.utility.Util

class LoginSecondStepFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so it is a separate LoginViewModel from the one the first step
     * used.
     */
    val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            LoginSecondStepFragment().apply {
                arguments = Bundle().apply {}
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_second_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.btn_login).setOnClickListener {
            val otp = view.findViewById<EditText>(R.id.et_otp)
            val otp_text = otp.text.toString()

            // Only emptiness is checked here; an empty OTP shows the snackbar and sends nothing.
            if(Util.isNotEmpty(otp_text)) {
                hideKeyBoard()
                loginViewModel.login(otp_text)
            }
            else showSnackBarMessage( "Please enter the OTP", false)
        }

        // Shows the loading view while a login call runs, as posted by the ViewModel.
        loginViewModel.loadingVisibility.observe(viewLifecycleOwner, Observer {
            if(it)
                view.findViewById<View>(R.id.loading).visibility = View.VISIBLE
            else
                view.findViewById<View>(R.id.loading).visibility = View.GONE
        })

        loginViewModel.successMessage.observe(viewLifecycleOwner, Observer {
            showToast( it )
            // Finishing the current activity after starting MainActivity removes the login
            // screens, so Back from the main screen does not return here.
            requireActivity().startActivity(Intent(requireActivity(), MainActivity::class.java))
            requireActivity().finish()
        })

        // Shows either the server's message or the fixed fallback text from the ViewModel as a
        // snackbar.
        loginViewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            showSnackBarMessage(it, false)
        })
    }

}
