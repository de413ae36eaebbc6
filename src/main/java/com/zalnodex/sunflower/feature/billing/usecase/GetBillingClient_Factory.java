/*
 * A Dagger factory for GetBillingClient. Each get() takes a BillingRepository from the stored
 * provider and passes it to newInstance, so every call builds a new GetBillingClient around
 * whatever repository that provider hands out.
 */
package com.zalnodex.sunflower.feature.billing.usecase;

import com.zalnodex.sunflower.feature.billing.BillingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetBillingClient_Factory implements Factory<GetBillingClient> {
  public final Provider<BillingRepository> billingRepositoryProvider;

  public GetBillingClient_Factory(Provider<BillingRepository> billingRepositoryProvider) {
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  @Override
  public GetBillingClient get() {
    return newInstance(billingRepositoryProvider.get());
  }

  public static GetBillingClient_Factory create(Provider<BillingRepository> billingRepositoryProvider) {
    return new GetBillingClient_Factory(billingRepositoryProvider);
  }

  /**
   * This static path skips providers, so a caller that already has a repository can build the use
   * case directly.
   */
  public static GetBillingClient newInstance(BillingRepository billingRepository) {
    return new GetBillingClient(billingRepository);
  }
}
