/*
 * Supplies a LupiApi by taking a Retrofit from its provider and passing it to NetworkModule's
 * static provision method. The static helper lets callers reach that same provision path with a
 * Retrofit they already hold, without creating a factory.
 */
package com.valtarel.mobile.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidePostApi$app_releaseFactory implements Factory<LupiApi> {
    private final Provider<Retrofit> retrofitProvider;

    public NetworkModule_ProvidePostApi$app_releaseFactory(Provider<Retrofit> provider) {
        this.retrofitProvider = provider;
    }

    @Override // javax.inject.Provider
    public LupiApi get() {
        return providePostApi$app_release(this.retrofitProvider.get());
    }

    public static NetworkModule_ProvidePostApi$app_releaseFactory create(Provider<Retrofit> provider) {
        return new NetworkModule_ProvidePostApi$app_releaseFactory(provider);
    }

    public static LupiApi providePostApi$app_release(Retrofit retrofit) {
        // If the provision method returns null, this call throws a NullPointerException, so
        // consumers never receive a null LupiApi.
        return Preconditions.checkNotNullFromProvides(NetworkModule.providePostApi$app_release(retrofit));
    }
}
