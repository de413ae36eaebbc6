/*
 * A Dagger factory that builds AcknowledgePurchaseList from a BillingRepository provider.
 */
package com.zalnodex.sunflower.feature.billing.usecase.productlist;

import com.zalnodex.sunflower.feature.billing.BillingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AcknowledgePurchaseList_Factory implements Factory<AcknowledgePurchaseList> {
  public final Provider<BillingRepository> billingRepositoryProvider;

  public AcknowledgePurchaseList_Factory(Provider<BillingRepository> billingRepositoryProvider) {
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  @Override
  public AcknowledgePurchaseList get() {
    // The repository is taken from the provider at each get() rather than at construction, so
    // creating the factory builds no repository. Each call returns a new use case.
    return newInstance(billingRepositoryProvider.get());
  }

  public static AcknowledgePurchaseList_Factory create(Provider<BillingRepository> billingRepositoryProvider) {
    return new AcknowledgePurchaseList_Factory(billingRepositoryProvider);
  }

  public static AcknowledgePurchaseList newInstance(BillingRepository billingRepository) {
    return new AcknowledgePurchaseList(billingRepository);
  }
}
