/*
 * Dagger factory for GoogleRepository. get obtains a BillingRepository from its provider, passes
 * it to BillingModule.provideGoogle and checks that the result is not null. create builds the
 * factory from the module and provider, and provideGoogle calls the module directly.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module;

import com.zalnodex.sunflower.feature.billing.BillingRepository;
import com.zalnodex.sunflower.feature.billing.GoogleRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillingModule_ProvideGoogleFactory implements Factory<GoogleRepository> {
  public final BillingModule module;

  public final Provider<BillingRepository> billingRepositoryProvider;

  public BillingModule_ProvideGoogleFactory(BillingModule module, Provider<BillingRepository> billingRepositoryProvider) {
    this.module = module;
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  @Override
  public GoogleRepository get() {
    // The BillingRepository comes from its provider on every call, so this factory shares one
    // repository only if that provider does.
    return provideGoogle(module, billingRepositoryProvider.get());
  }

  public static BillingModule_ProvideGoogleFactory create(BillingModule module, Provider<BillingRepository> billingRepositoryProvider) {
    return new BillingModule_ProvideGoogleFactory(module, billingRepositoryProvider);
  }

  public static GoogleRepository provideGoogle(BillingModule instance, BillingRepository billingRepository) {
    return Preconditions.checkNotNull(instance.provideGoogle(billingRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
