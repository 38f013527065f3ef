/*
 * First login screen: it checks the typed email, asks LoginViewModel for an OTP, and mirrors the
 * ViewModel's loading, error and success LiveData. When the OTP request succeeds, it pushes the
 * second step on top of itself. The ViewModel is scoped to this fragment, so the second step gets
 * its own instance.
 */
package com.valtarel.mobile.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valtarel.mobile.BaseFragment
import com.valtarel.mobile.R
import com.valtarel.mobile.utility.Util

class LoginFirstStepFragment : BaseFragment() {

    /**
     * Created on first access, and ViewModelProvider returns the same instance for this fragment
     * across configuration changes.
     */
    val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            LoginFirstStepFragment().apply {
                arguments = Bundle().apply {}
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_step1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.btn_request_otp).setOnClickListener {
            val email = view.findViewById<EditText>(R.id.et_email)
            val email_text = email.text.toString()

            // Emails that fail Util.isValidEmail are rejected here, so no request is sent for
            // them.
            if(!Util.isValidEmail(email_text)) {
                showSnackBarMessage( "Invalid email address", false)
                return@setOnClickListener
            }
            hideKeyBoard()
            loginViewModel.requestOtp(email_text)
        }

        // Observers are bound to viewLifecycleOwner, so they stop when this view is destroyed and
        // are not added twice when it is recreated.
        loginViewModel.loadingVisibility.observe(viewLifecycleOwner, Observer {
            if(it)
                view.findViewById<View>(R.id.loading).visibility = View.VISIBLE
            else
                view.findViewById<View>(R.id.loading).visibility = View.GONE
        })

        loginViewModel.successMessage.observe(viewLifecycleOwner, Observer {
            showToast(it)
            // add keeps this fragment underneath the new one, and the back-stack entry lets Back
            // pop the second step using the last two animations.
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
                )
                .add(R.id.fl_login, LoginSecondStepFragment.newInstance())
                .addToBackStack("stg")
                .commit()
        })

        loginViewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            showSnackBarMessage(it, false)
        })
    }

}
