/*
 * Creates PostRestore for Dagger from a ServerRepository provider and a GetOmoToken provider. get
 * resolves both and hands them to newInstance, which calls the PostRestore constructor, and create
 * only wraps the factory constructor. Nothing is cached, so each get builds a new PostRestore.
 */
package com.zalnodex.sunflower.feature.billing.usecase.subscribe;

import com.zalnodex.sunflower.feature.billing.ServerRepository;
import com.zalnodex.sunflower.feature.omo.GetOmoToken;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostRestore_Factory implements Factory<PostRestore> {
  public final Provider<ServerRepository> serverProvider;

  public final Provider<GetOmoToken> getOmoTokenProvider;

  public PostRestore_Factory(Provider<ServerRepository> serverProvider,
      Provider<GetOmoToken> getOmoTokenProvider) {
    this.serverProvider = serverProvider;
    this.getOmoTokenProvider = getOmoTokenProvider;
  }

  @Override
  public PostRestore get() {
    // The server repository is resolved before the token getter, and both are fetched again on
    // every call.
    return newInstance(serverProvider.get(), getOmoTokenProvider.get());
  }

  public static PostRestore_Factory create(Provider<ServerRepository> serverProvider,
      Provider<GetOmoToken> getOmoTokenProvider) {
    return new PostRestore_Factory(serverProvider, getOmoTokenProvider);
  }

  public static PostRestore newInstance(ServerRepository server, GetOmoToken getOmoToken) {
    return new PostRestore(server, getOmoToken);
  }
}
