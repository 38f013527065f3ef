package com.valtarel.mobile.network

import androidx.lifecycle.ViewModel
import com.valtarel.mobile.injection.DaggerViewModelInjector
import com.valtarel.mobile.injection.ViewModelInjector
import com.valtarel.mobile.login.LoginViewModel
import com.valtarel.mobile.ui.main.CheckinViewModel
import com.valtarel.mobile.ui.main.HomeViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Injects the view model's LupiApi when it is created; the requests added to subscriptions are
 * cancelled when it is cleared.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Declared above the init block, so it is already built when init runs.
     */
    private val injector: ViewModelInjector = DaggerViewModelInjector
        .builder()
        .networkModule(NetworkModule)
        .build()

    protected val subscriptions = CompositeDisposable()

    init {
        when (this) {
            is LoginViewModel -> injector.inject(this)
            is HomeViewModel -> injector.inject(this)
            is CheckinViewModel -> injector.inject(this)
        }
    }

    override fun onCleared() {
        subscriptions.dispose()
    }
}
