/*
 * Dagger factory for the GsonConverterFactory. Each get calls
 * RetrofitModule.provideGsonConverterFactory and passes the result through checkNotNull, so a null
 * from the module ends in an exception with that message instead of reaching the IAP Retrofit
 * provider that needs the converter.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitModule_ProvideGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  public final RetrofitModule module;

  public RetrofitModule_ProvideGsonConverterFactoryFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    return provideGsonConverterFactory(module);
  }

  public static RetrofitModule_ProvideGsonConverterFactoryFactory create(RetrofitModule module) {
    return new RetrofitModule_ProvideGsonConverterFactoryFactory(module);
  }

  public static GsonConverterFactory provideGsonConverterFactory(RetrofitModule instance) {
    return Preconditions.checkNotNull(instance.provideGsonConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
