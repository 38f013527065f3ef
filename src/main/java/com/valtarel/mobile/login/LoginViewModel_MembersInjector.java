/*
 * Sets the lupiApi field of a LoginViewModel. It does so either from a stored provider through
 * injectMembers, or directly through the static injectLupiApi, which the injector component calls
 * with its cached instance.
 */
package com.valtarel.mobile.login;

import com.valtarel.mobile.network.LupiApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginViewModel_MembersInjector implements MembersInjector<LoginViewModel> {
    private final Provider<LupiApi> lupiApiProvider;

    public LoginViewModel_MembersInjector(Provider<LupiApi> provider) {
        this.lupiApiProvider = provider;
    }

    public static MembersInjector<LoginViewModel> create(Provider<LupiApi> provider) {
        return new LoginViewModel_MembersInjector(provider);
    }

    @Override
    public void injectMembers(LoginViewModel loginViewModel) {
        // Each injectMembers call asks the provider again, so whether view models share one
        // LupiApi depends on the provider supplied to the constructor.
        injectLupiApi(loginViewModel, this.lupiApiProvider.get());
    }

    public static void injectLupiApi(LoginViewModel loginViewModel, LupiApi lupiApi) {
        loginViewModel.lupiApi = lupiApi;
    }
}
