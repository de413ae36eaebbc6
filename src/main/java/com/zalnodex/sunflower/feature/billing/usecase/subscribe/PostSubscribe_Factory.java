/*
 * Creates PostSubscribe for Dagger from a ServerRepository provider and a GetOmoToken provider.
 * get resolves both and passes them to newInstance, which calls the PostSubscribe constructor, and
 * create only wraps the factory constructor. Nothing is cached, so each get builds a new
 * PostSubscribe.
 */
package com.zalnodex.sunflower.feature.billing.usecase.subscribe;

import com.zalnodex.sunflower.feature.billing.ServerRepository;
import com.zalnodex.sunflower.feature.omo.GetOmoToken;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostSubscribe_Factory implements Factory<PostSubscribe> {
  public final Provider<ServerRepository> serverProvider;

  public final Provider<GetOmoToken> getOmoTokenProvider;

  public PostSubscribe_Factory(Provider<ServerRepository> serverProvider,
      Provider<GetOmoToken> getOmoTokenProvider) {
    this.serverProvider = serverProvider;
    this.getOmoTokenProvider = getOmoTokenProvider;
  }

  @Override
  public PostSubscribe get() {
    // The server repository is resolved before the token getter, and both are fetched again on
    // every call.
    return newInstance(serverProvider.get(), getOmoTokenProvider.get());
  }

  public static PostSubscribe_Factory create(Provider<ServerRepository> serverProvider,
      Provider<GetOmoToken> getOmoTokenProvider) {
    return new PostSubscribe_Factory(serverProvider, getOmoTokenProvider);
  }

  public static PostSubscribe newInstance(ServerRepository server, GetOmoToken getOmoToken) {
    return new PostSubscribe(server, getOmoToken);
  }
}
