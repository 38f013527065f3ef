package com.valtarel.mobile.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Factory for the Retrofit instance of NetworkModule; each get() builds a new one unless wrapped in
 * SingleCheck.
 */
public final class NetworkModule_ProvideRetrofitInterface$app_releaseFactory implements Factory<Retrofit> {
    /**
     * The factory keeps no state, so one shared instance serves every create().
     */
    private static final NetworkModule_ProvideRetrofitInterface$app_releaseFactory INSTANCE =
            new NetworkModule_ProvideRetrofitInterface$app_releaseFactory();

    /**
     * Builds a new Retrofit on every call.
     */
    @Override // javax.inject.Provider
    public Retrofit get() {
        return provideRetrofitInterface$app_release();
    }

    public static NetworkModule_ProvideRetrofitInterface$app_releaseFactory create() {
        return INSTANCE;
    }

    public static Retrofit provideRetrofitInterface$app_release() {
        // Throws NullPointerException naming the @Provides method if it returns null.
        return Preconditions.checkNotNullFromProvides(NetworkModule.provideRetrofitInterface$app_release());
    }
}
