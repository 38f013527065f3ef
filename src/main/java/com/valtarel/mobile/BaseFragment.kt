/*
 * Shared UI helpers for fragments that extend this class: a header title with a back arrow,
 * dp-to-pixel conversion, adding or replacing fragments with slide animations, switching between
 * content and a progress view, toasts, colored snackbars and hiding the keyboard. Each helper
 * reads the host activity or the fragment's view when it is called, so these helpers are meant to
 * run while the fragment is attached, and the view-based ones only after its view exists.
 */
package com.valtarel.mobile

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar

open class BaseFragment:Fragment() {
    /**
     * Both lookups go through the nullable view, so a call before the view is created or after it
     * is destroyed does nothing; the arrow hands off to the activity's back handling.
     */
    fun setTitle(title:String){
        view?.findViewById<TextView>(R.id.tv_title)?.text = title
        view?.findViewById<View>(R.id.iv_back)?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    fun dpToPx(context: Context, dp: Float): Float {
        // Scales by the display density factor, for example 16 dp at a density of 2.0 gives 32.0
        // px.
        return dp * context.resources.displayMetrics.density
    }

    fun doFragmentTransaction(nextFrag: Fragment, viewHolderId: Int,
                              tag: String) {
        // The new fragment goes on top of the current one and onto the back stack under tag, so
        // back pops it and the earlier fragment shows again; the last two animations play on that
        // pop.
        requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        ).add(viewHolderId, nextFrag, tag).addToBackStack(tag).commit()
    }

    fun doReplaceFragmentTransaction(nextFrag: Fragment, viewHolderId: Int,
                                     tag: String
    ) {
        // Unlike the add helper, this keeps nothing on the back stack, so back does not restore
        // the replaced fragment.
        requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        ).replace(viewHolderId, nextFrag, tag).commit()
    }

    fun showProgress(show: Boolean, mainView: View, rl_progress: View) {
        if (show) {
            mainView.visibility = View.GONE
            rl_progress.visibility = View.VISIBLE
        } else {
            mainView.visibility = View.VISIBLE
            rl_progress.visibility = View.GONE
        }
    }

    fun showToast(message:String){
        Toast.makeText(activity,message,Toast.LENGTH_LONG).show()
    }

    open fun showSnackBarMessage(msg: String, isSuccess: Boolean) {
        // requireView throws if the fragment has no view, so call this only between view creation
        // and destruction.
        val snackbar: Snackbar = Snackbar.make(requireView(), msg, Snackbar.LENGTH_LONG)
        snackbar.setActionTextColor(Color.WHITE)
        // The text view is null, and the calls on it throw, if the Material Snackbar layout has no
        // view with snackbar_text.
        val textView = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        snackbar.setAction("X", {snackbar.dismiss()})
        textView.maxLines = 3
        snackbar.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        // Green marks success and red marks failure; white text and a dismiss action are applied
        // in both cases.
        if (isSuccess) {
            snackbar.view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreen))
        } else {
            snackbar.view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorRed))
        }
        snackbar.show()
    }

    open fun hideKeyBoard() {
        // Any exception, for example from requireActivity when the fragment is detached, is
        // swallowed, so the call then does nothing.
        try {
            val view = requireActivity().currentFocus
            if (view != null) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
        }
    }

}
