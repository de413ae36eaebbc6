/*
 * Dagger factory for the RxJava2CallAdapterFactory that RetrofitModule makes in
 * provideRxJava2CallAdapterFactoryWithScheduler. get calls the module each time and lets
 * checkNotNull reject a null; the adapter factory then feeds the IAP Retrofit provider.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class RetrofitModule_ProvideRxJava2CallAdapterFactoryWithSchedulerFactory implements Factory<RxJava2CallAdapterFactory> {
  public final RetrofitModule module;

  public RetrofitModule_ProvideRxJava2CallAdapterFactoryWithSchedulerFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    // Takes no other dependency, so the module alone decides how the adapter and its scheduler are
    // set up.
    return provideRxJava2CallAdapterFactoryWithScheduler(module);
  }

  public static RetrofitModule_ProvideRxJava2CallAdapterFactoryWithSchedulerFactory create(RetrofitModule module) {
    return new RetrofitModule_ProvideRxJava2CallAdapterFactoryWithSchedulerFactory(module);
  }

  public static RxJava2CallAdapterFactory provideRxJava2CallAdapterFactoryWithScheduler(RetrofitModule instance) {
    return Preconditions.checkNotNull(instance.provideRxJava2CallAdapterFactoryWithScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
