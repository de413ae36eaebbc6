/*
 * Dagger factory for BillingRepository. get asks billingClientBuilderProvider for a builder, hands
 * it to BillingModule.provideBillingRepository, and fails through checkNotNull if the module
 * returns null. The repository builds its own BillingClient from that builder, so each get that
 * reaches the module yields a new client.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module;

import com.android.billingclient.api.BillingClient;
import com.zalnodex.sunflower.feature.billing.BillingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillingModule_ProvideBillingRepositoryFactory implements Factory<BillingRepository> {
  public final BillingModule module;

  public final Provider<BillingClient.Builder> billingClientBuilderProvider;

  public BillingModule_ProvideBillingRepositoryFactory(BillingModule module, Provider<BillingClient.Builder> billingClientBuilderProvider) {
    this.module = module;
    this.billingClientBuilderProvider = billingClientBuilderProvider;
  }

  @Override
  public BillingRepository get() {
    // The builder is requested only when get runs, so the repository is built from whatever the
    // provider returns at that moment.
    return provideBillingRepository(module, billingClientBuilderProvider.get());
  }

  public static BillingModule_ProvideBillingRepositoryFactory create(BillingModule module, Provider<BillingClient.Builder> billingClientBuilderProvider) {
    return new BillingModule_ProvideBillingRepositoryFactory(module, billingClientBuilderProvider);
  }

  public static BillingRepository provideBillingRepository(BillingModule instance, BillingClient.Builder billingClientBuilder) {
    return Preconditions.checkNotNull(instance.provideBillingRepository(billingClientBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
