/*
 * Dagger factory for the Retrofit instance used for IAP calls. get pulls a GsonConverterFactory
 * and an RxJava2CallAdapterFactory from their providers and passes both to
 * RetrofitModule.provideRetrofitForIAP. The result must not be null; otherwise checkNotNull throws
 * with the message shown.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitModule_ProvideRetrofitForIAPFactory implements Factory<Retrofit> {
  public final RetrofitModule module;

  public final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  public final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  public RetrofitModule_ProvideRetrofitForIAPFactory(RetrofitModule module, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider) {
    this.module = module;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Both dependencies are fetched in argument order, converter first, each time get runs;
    // nothing is cached here, so repeated gets give as many Retrofit objects as the module builds.
    return provideRetrofitForIAP(module, gsonConverterFactoryProvider.get(), rxJava2CallAdapterFactoryProvider.get());
  }

  public static RetrofitModule_ProvideRetrofitForIAPFactory create(RetrofitModule module, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider) {
    return new RetrofitModule_ProvideRetrofitForIAPFactory(module, gsonConverterFactoryProvider, rxJava2CallAdapterFactoryProvider);
  }

  /**
   * Static entry point for a component that already holds the two factories.
   */
  public static Retrofit provideRetrofitForIAP(RetrofitModule instance, GsonConverterFactory gsonConverterFactory, RxJava2CallAdapterFactory rxJava2CallAdapterFactory) {
    return Preconditions.checkNotNull(instance.provideRetrofitForIAP(gsonConverterFactory, rxJava2CallAdapterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
