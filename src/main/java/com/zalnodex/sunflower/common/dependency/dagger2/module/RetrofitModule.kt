/*
 * Builds the three named Retrofit clients, which share one Gson converter. Each picks its base URL
 * from the build flavour's environment type, and the IAP client also honours a runtime override.
 * The MotherLode and Arc clients use the plain RxJava2 adapter, while the IAP client uses the
 * variant that subscribes on the io scheduler. Every binding is a singleton, so each URL is read
 * only once, on first injection.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module

import com.zalnodex.BuildConfig
import com.zalnodex.sunflower.common.config.API_PREFIX
import com.zalnodex.sunflower.common.config.ARC_API_PREFIX
import com.zalnodex.sunflower.common.config.IAP_API_PREFIX
import com.zalnodex.sunflower.common.config.PRODUCTION_API_PREFIX
import com.zalnodex.sunflower.common.config.PRODUCTION_ARC_API_PREFIX
import com.zalnodex.sunflower.common.config.PRODUCTION_IAP_API_PREFIX
import com.zalnodex.sunflower.common.config.iapApiPrefix
import com.zalnodex.sunflower.common.dependency.dagger2.Name

import dagger.Module
import dagger.Provides

import io.reactivex.schedulers.Schedulers

import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class RetrofitModule {

    @Singleton
    @Provides
    fun provideGsonConverterFactory(): GsonConverterFactory = GsonConverterFactory.create()

    @Singleton
    @Provides
    fun provideRxJava2CallAdapterFactory(): RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create()

    /**
     * Calls made through this adapter subscribe on Schedulers.io() by default, so callers need not
     * add subscribeOn themselves.
     */
    @Singleton
    @Provides
    @Named("RxJava2CallAdapterFactoryWithScheduler")
    fun provideRxJava2CallAdapterFactoryWithScheduler(): RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

    @Singleton
    @Provides
    @Named(Name.RETROFIT_MOTHERLODE)
    fun provideRetrofit(gsonConverterFactory: GsonConverterFactory,
                        rxJava2CallAdapterFactory: RxJava2CallAdapterFactory): Retrofit {

        // Only the exact string "production" selects the production host. Any other flavour value
        // falls back to the non-production prefix.
        val baseUrl = when(BuildConfig.FLAVOR_ENVIRONMENT_TYPE) {
            "production" -> PRODUCTION_API_PREFIX
            else -> API_PREFIX
        }

        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJava2CallAdapterFactory)
                .build()
    }

    @Singleton
    @Provides
    @Named(Name.RETROFIT_ARC)
    fun provideRetrofitForArc(gsonConverterFactory: GsonConverterFactory,
                        rxJava2CallAdapterFactory: RxJava2CallAdapterFactory): Retrofit {
        // Uses the same exact-match flavour switch as the MotherLode client.
        val baseUrl = when(BuildConfig.FLAVOR_ENVIRONMENT_TYPE) {
            "production" -> PRODUCTION_ARC_API_PREFIX
            else -> ARC_API_PREFIX
        }

        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJava2CallAdapterFactory)
                .build()
    }

    @Singleton
    @Provides
    @Named(Name.RETROFIT_IAP)
    fun provideRetrofitForIAP(gsonConverterFactory: GsonConverterFactory,
                              @Named("RxJava2CallAdapterFactoryWithScheduler") rxJava2CallAdapterFactory: RxJava2CallAdapterFactory): Retrofit {

        // A non-null iapApiPrefix takes precedence over the flavour switch. It is read only when
        // this singleton is first built, so it must be assigned before anything injects the IAP
        // Retrofit. Retrofit's baseUrl rejects a URL whose path does not end in a slash.
        val baseUrl = iapApiPrefix ?: when(BuildConfig.FLAVOR_ENVIRONMENT_TYPE) {
            "production" -> PRODUCTION_IAP_API_PREFIX
            else -> IAP_API_PREFIX
        }

        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJava2CallAdapterFactory)
                .build()
    }
}
