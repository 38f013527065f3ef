/*
 * Provides LupiApi through a Retrofit built with the Gson converter and the RxJava2 call adapter.
 * The base URL is read from PreferenceManager each time provideRetrofitInterface runs, so a
 * changed setting reaches only Retrofit instances built afterwards.
 */
package com.valtarel.mobile.network

import com.valtarel.mobile.utility.PreferenceManager
import dagger.Module
import dagger.Provides
import dagger.Reusable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit for the server named by the base-URL setting, or the default address.
 */
@Module
object NetworkModule {

    const val DEFAULT_BASE_URL = "http://localhost:8080/"

    @Provides
    @Reusable
    @JvmStatic
    internal fun providePostApi(retrofit: Retrofit): LupiApi {
        return retrofit.create(LupiApi::class.java)
    }

    @Provides
    @Reusable
    @JvmStatic
    internal fun provideRetrofitInterface(): Retrofit {
        // Retrofit.Builder.baseUrl throws IllegalArgumentException unless the URL's path ends in a
        // slash, so a stored URL must end in one, as the default does.
        return Retrofit.Builder()
            .baseUrl(PreferenceManager.instance.getString(PreferenceManager.KEY_BASE_URL) ?: DEFAULT_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
