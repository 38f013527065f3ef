/*
 * Sends a timbratura for the user id and session stored by login and turns the outcome into
 * LiveData for the fragment that owns this view model. loadingVisibility is true from subscription
 * until the request completes or fails. A response posts its message to successMessage; a failure
 * posts to errorMessage either the message parsed from an HTTP error body or a fixed text.
 */
package com.valtarel.mobile.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valtarel.mobile.model.response.OtpErrorResponse
import com.valtarel.mobile.model.response.TimbratureResponse
import com.valtarel.mobile.network.BaseViewModel
import com.valtarel.mobile.network.LupiApi
import com.valtarel.mobile.utility.PreferenceManager
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException

class CheckinViewModel : BaseViewModel() {

    /**
     * Set by BaseViewModel's init block.
     */
    @Inject
    lateinit var lupiApi: LupiApi

    private val _loadingVisibility = MutableLiveData<Boolean>()
    val loadingVisibility: LiveData<Boolean>
        get() = _loadingVisibility

    private val _successMessage = MutableLiveData<String>()
    val successMessage: LiveData<String>
        get() = _successMessage

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = _errorMessage

    /**
     * Sends a timbratura for the stored user and session: a check-in or check-out with its
     * position, or a scanned QR code with its text.
     */
    fun sendTimbratura(type: String, latitude: Double?, longitude: Double?, code: String?) {
        // The !! throws a NullPointerException from this call, not through onError, when no
        // session or user id is stored.
        subscriptions.add(lupiApi.timbratura(
            PreferenceManager.instance.getString(PreferenceManager.KEY_SESSION_ID)!!,
            PreferenceManager.instance.getString(PreferenceManager.KEY_USER_ID)!!,
            type, latitude, longitude, code
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _loadingVisibility.postValue(true) }
            .doOnTerminate { _loadingVisibility.postValue(false) }
            .subscribeWith(object : DisposableObserver<TimbratureResponse>() {
                override fun onNext(response: TimbratureResponse) {
                    // LiveData keeps this value, so an observer attached later receives the last
                    // message again.
                    _successMessage.postValue(response.message)
                }

                // HTTP failures show the message of the error body; others, and bodies without one, a
                // fixed message.
                override fun onError(e: Throwable) {
                    // runCatching turns a non-JSON body, such as an HTML error page, into null;
                    // Gson returns null for a missing or empty body. Any null, and any failure
                    // that is not an HttpException, falls through to the fixed message.
                    val errorResponse = if (e is HttpException) runCatching {
                        Gson().fromJson(
                            e.response()?.errorBody()?.charStream()?.readText(),
                            OtpErrorResponse::class.java
                        )
                    }.getOrNull() else null
                    _errorMessage.postValue(
                        errorResponse?.message ?: "Impossibile elaborare la tua richiesta, riprova!"
                    )
                }

                override fun onComplete() {
                }
            }))
    }
}
