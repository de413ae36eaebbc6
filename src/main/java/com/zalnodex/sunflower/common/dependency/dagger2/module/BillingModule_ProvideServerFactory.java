/*
 * Dagger factory for ServerRepository. get takes a Server from serverProvider and returns it
 * through BillingModule.provideServer, which hands the same object back as the ServerRepository
 * type; checkNotNull stops a null from being injected.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module;

import com.zalnodex.sunflower.feature.billing.ServerRepository;
import com.zalnodex.sunflower.feature.billing.repository.Server;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillingModule_ProvideServerFactory implements Factory<ServerRepository> {
  public final BillingModule module;

  public final Provider<Server> serverProvider;

  public BillingModule_ProvideServerFactory(BillingModule module, Provider<Server> serverProvider) {
    this.module = module;
    this.serverProvider = serverProvider;
  }

  @Override
  public ServerRepository get() {
    // No construction happens here; the Server is whatever serverProvider builds.
    return provideServer(module, serverProvider.get());
  }

  public static BillingModule_ProvideServerFactory create(BillingModule module, Provider<Server> serverProvider) {
    return new BillingModule_ProvideServerFactory(module, serverProvider);
  }

  public static ServerRepository provideServer(BillingModule instance, Server server) {
    return Preconditions.checkNotNull(instance.provideServer(server), "Cannot return null from a non-@Nullable @Provides method");
  }
}
