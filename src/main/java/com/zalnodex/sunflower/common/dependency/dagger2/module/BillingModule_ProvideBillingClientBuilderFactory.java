/*
 * Dagger factory for the BillingClient.Builder. get takes a Context from contextProvider, passes
 * it to BillingModule.provideBillingClientBuilder and rejects a null result through checkNotNull.
 * The static create and provideBillingClientBuilder let a component build the factory or call the
 * module without an instance.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillingModule_ProvideBillingClientBuilderFactory implements Factory<BillingClient.Builder> {
  public final BillingModule module;

  public final Provider<Context> contextProvider;

  public BillingModule_ProvideBillingClientBuilderFactory(BillingModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BillingClient.Builder get() {
    // The context comes from its provider on every get, not once when the factory is built.
    return provideBillingClientBuilder(module, contextProvider.get());
  }

  public static BillingModule_ProvideBillingClientBuilderFactory create(BillingModule module, Provider<Context> contextProvider) {
    return new BillingModule_ProvideBillingClientBuilderFactory(module, contextProvider);
  }

  public static BillingClient.Builder provideBillingClientBuilder(BillingModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideBillingClientBuilder(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
