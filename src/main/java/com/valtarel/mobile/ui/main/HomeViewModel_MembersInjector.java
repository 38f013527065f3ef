/*
 * Sets the lupiApi field of a HomeViewModel. It does so either from a stored provider through
 * injectMembers, or through the static injectLupiApi, which the injector component calls with its
 * shared instance.
 */
package com.valtarel.mobile.ui.main;

import com.valtarel.mobile.network.LupiApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeViewModel_MembersInjector implements MembersInjector<HomeViewModel> {
    private final Provider<LupiApi> lupiApiProvider;

    public HomeViewModel_MembersInjector(Provider<LupiApi> provider) {
        this.lupiApiProvider = provider;
    }

    public static MembersInjector<HomeViewModel> create(Provider<LupiApi> provider) {
        return new HomeViewModel_MembersInjector(provider);
    }

    @Override
    public void injectMembers(HomeViewModel homeViewModel) {
        // A fresh get call runs for every injectMembers call, so instance sharing depends entirely
        // on the provider given to the constructor.
        injectLupiApi(homeViewModel, this.lupiApiProvider.get());
    }

    public static void injectLupiApi(HomeViewModel homeViewModel, LupiApi lupiApi) {
        homeViewModel.lupiApi = lupiApi;
    }
}
