/*
 * Builds the object that fills the lupiApi field of the login, home and check-in view models.
 * Creating the implementation wires a cached Retrofit provider and, on top of it, a cached LupiApi
 * provider. Each inject call then hands that same LupiApi to the matching members injector.
 * builder() and create() produce identical wiring, because the builder keeps no state.
 */
package com.valtarel.mobile.injection;

import com.valtarel.mobile.login.LoginViewModel;
import com.valtarel.mobile.login.LoginViewModel_MembersInjector;
import com.valtarel.mobile.network.LupiApi;
import com.valtarel.mobile.network.NetworkModule;
import com.valtarel.mobile.network.NetworkModule_ProvidePostApi$app_releaseFactory;
import com.valtarel.mobile.network.NetworkModule_ProvideRetrofitInterface$app_releaseFactory;
import com.valtarel.mobile.ui.main.CheckinViewModel;
import com.valtarel.mobile.ui.main.CheckinViewModel_MembersInjector;
import com.valtarel.mobile.ui.main.HomeViewModel;
import com.valtarel.mobile.ui.main.HomeViewModel_MembersInjector;

import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerViewModelInjector {
    /**
     * A NetworkModule may be passed through the returned builder, but it has no effect on what
     * build() returns.
     */
    public static ViewModelInjector.Builder builder() {
        return new Builder();
    }

    public static ViewModelInjector create() {
        return new Builder().build();
    }

    private DaggerViewModelInjector() {
    }

    private static final class Builder implements ViewModelInjector.Builder {
        @Override // com.valtarel.mobile.injection.ViewModelInjector.Builder
        @Deprecated
        public Builder networkModule(NetworkModule networkModule) {
            // The module is checked for null and then dropped, since the provision method reached
            // through the factory is static on NetworkModule. Passing null still throws here.
            Preconditions.checkNotNull(networkModule);
            return this;
        }

        private Builder() {
        }

        @Override // com.valtarel.mobile.injection.ViewModelInjector.Builder
        public ViewModelInjector build() {
            return new ViewModelInjectorImpl();
        }
    }

    private static final class ViewModelInjectorImpl implements ViewModelInjector {
        private Provider<LupiApi> providePostApi$app_releaseProvider;
        private Provider<Retrofit> provideRetrofitInterface$app_releaseProvider;
        private final ViewModelInjectorImpl viewModelInjectorImpl;

        private void initialize() {
            // The Retrofit provider must exist before the LupiApi provider, which wraps it.
            // SingleCheck keeps the first value its get returns, so later lookups reuse one
            // Retrofit and one LupiApi instead of building new ones.
            Provider<Retrofit> provider = SingleCheck.provider(NetworkModule_ProvideRetrofitInterface$app_releaseFactory.create());
            this.provideRetrofitInterface$app_releaseProvider = provider;
            this.providePostApi$app_releaseProvider = SingleCheck.provider(NetworkModule_ProvidePostApi$app_releaseFactory.create(provider));
        }

        @Override // com.valtarel.mobile.injection.ViewModelInjector
        public void inject(LoginViewModel loginViewModel) {
            injectLoginViewModel(loginViewModel);
        }

        @Override // com.valtarel.mobile.injection.ViewModelInjector
        public void inject(HomeViewModel homeViewModel) {
            injectHomeViewModel(homeViewModel);
        }

        @Override // com.valtarel.mobile.injection.ViewModelInjector
        public void inject(CheckinViewModel checkinViewModel) {
            injectCheckinViewModel(checkinViewModel);
        }

        private LoginViewModel injectLoginViewModel(LoginViewModel loginViewModel) {
            // The first inject call, whichever view model it targets, creates Retrofit and
            // LupiApi. Every later call receives that same cached LupiApi.
            LoginViewModel_MembersInjector.injectLupiApi(loginViewModel, this.providePostApi$app_releaseProvider.get());
            return loginViewModel;
        }

        private HomeViewModel injectHomeViewModel(HomeViewModel homeViewModel) {
            HomeViewModel_MembersInjector.injectLupiApi(homeViewModel, this.providePostApi$app_releaseProvider.get());
            return homeViewModel;
        }

        private CheckinViewModel injectCheckinViewModel(CheckinViewModel checkinViewModel) {
            CheckinViewModel_MembersInjector.injectLupiApi(checkinViewModel, this.providePostApi$app_releaseProvider.get());
            return checkinViewModel;
        }

        private ViewModelInjectorImpl() {
            // initialize runs inside the constructor, so both providers are set before any inject
            // method can read them.
            this.viewModelInjectorImpl = this;
            initialize();
        }
    }
}
