/*
 * Sets the lupiApi field of a CheckinViewModel. It does so either from a stored provider through
 * injectMembers, or through the static injectLupiApi, which the injector component calls with its
 * shared instance.
 */
package com.valtarel.mobile.ui.main;

import com.valtarel.mobile.network.LupiApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckinViewModel_MembersInjector implements MembersInjector<CheckinViewModel> {
    private final Provider<LupiApi> lupiApiProvider;

    public CheckinViewModel_MembersInjector(Provider<LupiApi> provider) {
        this.lupiApiProvider = provider;
    }

    public static MembersInjector<CheckinViewModel> create(Provider<LupiApi> provider) {
        return new CheckinViewModel_MembersInjector(provider);
    }

    @Override
    public void injectMembers(CheckinViewModel checkinViewModel) {
        injectLupiApi(checkinViewModel, this.lupiApiProvider.get());
    }

    public static void injectLupiApi(CheckinViewModel checkinViewModel, LupiApi lupiApi) {
        // The value is assigned exactly as given, with no null check, and replaces any LupiApi the
        // view model already held.
        checkinViewModel.lupiApi = lupiApi;
    }
}
