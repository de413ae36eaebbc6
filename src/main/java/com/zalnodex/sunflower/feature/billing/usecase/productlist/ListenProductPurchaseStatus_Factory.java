/*
 * A Dagger factory for ListenProductPurchaseStatus, whose only dependency is a BillingRepository.
 */
package com.zalnodex.sunflower.feature.billing.usecase.productlist;

import com.zalnodex.sunflower.feature.billing.BillingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListenProductPurchaseStatus_Factory implements Factory<ListenProductPurchaseStatus> {
  public final Provider<BillingRepository> billingRepositoryProvider;

  public ListenProductPurchaseStatus_Factory(Provider<BillingRepository> billingRepositoryProvider) {
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  @Override
  public ListenProductPurchaseStatus get() {
    // The repository is taken from the provider at each get(), so nothing is resolved until a use
    // case is requested. Each call returns a new ListenProductPurchaseStatus.
    return newInstance(billingRepositoryProvider.get());
  }

  public static ListenProductPurchaseStatus_Factory create(Provider<BillingRepository> billingRepositoryProvider) {
    return new ListenProductPurchaseStatus_Factory(billingRepositoryProvider);
  }

  public static ListenProductPurchaseStatus newInstance(BillingRepository billingRepository) {
    return new ListenProductPurchaseStatus(billingRepository);
  }
}
