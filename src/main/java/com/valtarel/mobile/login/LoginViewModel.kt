/*
 * Runs the two network calls of the login flow, requesting an OTP by email and logging in by OTP,
 * using RxJava on the io scheduler and delivering results on the main thread. Progress and
 * outcomes reach the fragments only through three LiveData values: loading, success message and
 * error message. Both calls share the same error handling, which prefers the message from an HTTP
 * error body and falls back to a fixed text. A successful login stores the session and user data
 * in PreferenceManager before the success message is posted.
 */
package com.valtarel.mobile.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valtarel.mobile.model.post.CreateOtpPost
import com.valtarel.mobile.model.response.LoginResponse
import com.valtarel.mobile.model.response.OtpErrorResponse
import com.valtarel.mobile.model.response.OtpGenerateResponse
import com.valtarel.mobile.network.BaseViewModel
import com.valtarel.mobile.network.LupiApi
import com.valtarel.mobile.utility.PreferenceManager
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException

class LoginViewModel : BaseViewModel() {

    /**
     * Because it is lateinit, it must be injected before login or requestOtp runs, or the access
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var lupiApi: LupiApi

    /**
     * Private mutable holders sit behind read-only LiveData, so only this class can post values.
     */
    private val _loadingVisibility = MutableLiveData<Boolean>()
    val loadingVisibility: LiveData<Boolean>
        get() = _loadingVisibility

    private val _successMessage = MutableLiveData<String>()
    val successMessage: LiveData<String>
        get() = _successMessage

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = _errorMessage

    fun login(otp: String) {
        // doOnSubscribe posts true, and doOnTerminate posts false when the call either completes
        // or fails, so the indicator clears once the call ends.
        subscriptions.add(lupiApi.login(otp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onStart() }
            .doOnTerminate { onFinish() }
            .subscribeWith(object : DisposableObserver<LoginResponse>() {
                override fun onNext(response: LoginResponse) {
                    onLoginSuccess(response)
                }

                override fun onError(e: Throwable) {
                    if (e is HttpException) {
                        // A missing, empty or non-JSON error body parses to no object, so the
                        // fixed message is shown instead.
                        val otpErrorResponse = runCatching {
                            Gson().fromJson(
                                e.response()?.errorBody()?.charStream()?.readText(),
                                OtpErrorResponse::class.java
                            )
                        }.getOrNull()
                        // For example, an HTTP error whose body parses to an OtpErrorResponse with
                        // a message shows that message, while one whose message is null shows the
                        // fixed text.
                        onError(otpErrorResponse?.message ?: "Impossibile elaborare la tua richiesta, riprova!")
                    } else onError("Impossibile elaborare la tua richiesta, riprova!")
                }


                override fun onComplete() {
                    _loadingVisibility.postValue(false)
                }

            }))
    }

    /**
     * The request is kept in subscriptions, so it is cancelled when the ViewModel is cleared.
     */
    fun requestOtp(email: String) {
        subscriptions.add(lupiApi.createOTP(CreateOtpPost(email))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onStart() }
            .doOnTerminate { onFinish() }
            .subscribeWith(object : DisposableObserver<OtpGenerateResponse>() {
                override fun onNext(response: OtpGenerateResponse) {
                    onOtpGenerateSuccess(response)
                }

                override fun onError(e: Throwable) {
                    if (e is HttpException) {
                        val otpErrorResponse = runCatching {
                            Gson().fromJson(
                                e.response()?.errorBody()?.charStream()?.readText(),
                                OtpErrorResponse::class.java
                            )
                        }.getOrNull()
                        onError(otpErrorResponse?.message ?: "Impossibile elaborare la tua richiesta, riprova!")
                    } else onError("Impossibile elaborare la tua richiesta, riprova!")
                }


                override fun onComplete() {
                    _loadingVisibility.postValue(false)
                }

            }))
    }

    private fun onFinish() {
        _loadingVisibility.postValue(false)
    }

    private fun onStart() {
        _loadingVisibility.postValue(true)
    }

    /**
     * postValue hands the value to the main thread, and if several are posted before it runs,
     * observers see only the last one.
     */
    private fun onError(message: String) {
        _errorMessage.postValue(message)
    }

    private fun onOtpGenerateSuccess( response: OtpGenerateResponse ) {
        _successMessage.postValue(response.message)
    }

    private fun onLoginSuccess( response: LoginResponse ) {
        // The save calls run before postValue, so an observer reacting to the success message runs
        // after the session, user JSON and id have been saved.
        val gson = Gson()
        PreferenceManager.instance.saveString(PreferenceManager.KEY_SESSION_ID, response.document.session)
        PreferenceManager.instance.saveString(PreferenceManager.KEY_USER_DATA, gson.toJson(response.document))
        // The id is stored as its string form under KEY_USER_ID.
        PreferenceManager.instance.saveString(PreferenceManager.KEY_USER_ID, response.document.id.toString())
        _successMessage.postValue(response.message)
    }
}
