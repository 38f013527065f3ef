/*
 * Loads the home menu from the network and exposes the result to the UI as LiveData. getHomeMenu
 * runs the API call on the IO scheduler, delivers results on the main thread and keeps the
 * subscription in the inherited subscriptions container. The loading flag goes true on subscribe
 * and false on termination or completion. A success posts the message, the menu and the flash text
 * and stores the QR flag in preferences, while a failure posts an error message and, for HTTP 403,
 * sends the user to LoginActivity. Each private MutableLiveData is exposed only through a
 * read-only LiveData getter, so observers cannot write to it.
 */
package com.valtarel.mobile.ui.main

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valtarel.mobile.LoginActivity
import com.valtarel.mobile.MyApplication
import com.valtarel.mobile.model.response.HomeMenuResponse
import com.valtarel.mobile.model.response.Menu
import com.valtarel.mobile.model.response.OtpErrorResponse
import com.valtarel.mobile.network.BaseViewModel
import com.valtarel.mobile.network.LupiApi
import com.valtarel.mobile.utility.PreferenceManager
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException

class HomeViewModel : BaseViewModel() {
    /**
     * Must be injected before getHomeMenu runs; reading a lateinit property that was never set
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var lupiApi: LupiApi
    private val _loadingVisibility: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val loadingVisibility: LiveData<Boolean> get() = _loadingVisibility

    private val _successMessage: MutableLiveData<String> = MutableLiveData<String>()
    val successMessage: LiveData<String> get() = _successMessage

    private val _errorMessage: MutableLiveData<String> = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = _errorMessage

    private val _menuList: MutableLiveData<List<Menu>> = MutableLiveData<List<Menu>>()
    val menuList: LiveData<List<Menu>> get() = _menuList

    private val _adText: MutableLiveData<String?> = MutableLiveData<String?>()
    val adText: LiveData<String?> get() = _adText

    /**
     * Each call starts a new request and earlier requests are not cancelled, so two overlapping
     * calls can post their results in either order.
     */
    fun getHomeMenu(userId: String, session: String) {
        subscriptions.add(lupiApi.getHomeMenu(session, userId)
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
            .doOnSubscribe { onStart() }.doOnTerminate { onFinish() }
            .subscribeWith(object : DisposableObserver<HomeMenuResponse>() {
                override fun onNext(response: HomeMenuResponse) {
                    onHomeMenuSuccess(response)
                }

                override fun onError(e: Throwable) {
                    if (e is HttpException) {
                        // The error body can only be read once, so it is parsed here a single
                        // time.
                        // An empty, missing or non-JSON body gives no parse result, so the fixed
                        // fallback message is shown.
                        val errorResponse = runCatching {
                            Gson().fromJson(
                                e.response()?.errorBody()?.charStream()?.readText(),
                                OtpErrorResponse::class.java
                            )
                        }.getOrNull()
                        // A body that parses but carries a null message also falls back to the
                        // fixed string.
                        onError(
                            errorResponse?.message ?: "Impossibile elaborare la tua richiesta, riprova!"
                        )

                        // A 403 still posts the error message first, then shows the toast and
                        // restarts at the login screen.
                        if (e.code() == 403) {
                            Toast.makeText(
                                MyApplication.context,
                                "Session expired, please login!",
                                Toast.LENGTH_LONG
                            ).show()
                            val intent =
                                Intent(MyApplication.context, LoginActivity::class.java)
                            // The application context is not an Activity, so NEW_TASK is needed to
                            // start an activity from it; CLEAR_TASK removes the existing task's
                            // activities so that back cannot return to screens from the expired
                            // session.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            MyApplication.context.startActivity(intent)
                        }
                    } else {
                        onError("Impossibile elaborare la tua richiesta, riprova!")
                    }
                }

                // doOnTerminate also posts false, so observers may receive false twice for a
                // single successful request.
                override fun onComplete() {
                    _loadingVisibility.postValue(false)
                }
            }))
    }

    private fun onFinish() {
        _loadingVisibility.postValue(false)
    }

    private fun onStart() {
        // postValue hands the value to the main thread and may be called from any thread; if
        // several posts arrive before the main thread runs, observers see only the last one.
        _loadingVisibility.postValue(true)
    }

    private fun onError(message: String) {
        _errorMessage.postValue(message)
    }

    private fun onHomeMenuSuccess(result: HomeMenuResponse) {
        _successMessage.postValue(result.message)

        _menuList.postValue(result.menu)
        // flashMessages is posted as-is, so adText observers must handle a null value.
        _adText.postValue(result.flashMessages)

        // Save the dynamic qr visibility preference
        PreferenceManager.instance.saveInt(PreferenceManager.KEY_QR_CODE, result.user.qrcodeActive)
    }
}
