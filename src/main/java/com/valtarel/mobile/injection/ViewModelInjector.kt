/*
 * Dagger component built from NetworkModule that fills the @Inject fields of the login, check-in
 * and home ViewModels, keeping one instance of each @Singleton binding per built component.
 */
package com.valtarel.mobile.injection

import com.valtarel.mobile.login.LoginViewModel
import com.valtarel.mobile.network.NetworkModule
import com.valtarel.mobile.ui.main.CheckinViewModel
import com.valtarel.mobile.ui.main.HomeViewModel
import dagger.Component
import javax.inject.Singleton

/**
 * injector to inject dependencies to ViewModel
 * update the injector for each ViewModel
 */
@Singleton
@Component(modules = [NetworkModule::class])
interface ViewModelInjector {

    fun inject(loginViewModel: LoginViewModel)
    fun inject(checkinViewModel: CheckinViewModel)
    fun inject(homeViewModel: HomeViewModel)


    @Component.Builder
    interface Builder {

        fun build(): ViewModelInjector

        fun networkModule(networkModule: NetworkModule): Builder

    }

}
