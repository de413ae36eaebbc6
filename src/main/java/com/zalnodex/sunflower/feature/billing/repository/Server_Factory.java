/*
 * Builds a Server for dependency injection. Each call to get takes a Context and a Retrofit from
 * the two providers and makes a new Server, so no single instance is kept. create wraps the
 * providers, and newInstance builds a Server directly from given values.
 */
package com.zalnodex.sunflower.feature.billing.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class Server_Factory implements Factory<Server> {
  public final Provider<Context> contextProvider;

  public final Provider<Retrofit> retrofitProvider;

  public Server_Factory(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Server get() {
    return newInstance(contextProvider.get(), retrofitProvider.get());
  }

  public static Server_Factory create(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new Server_Factory(contextProvider, retrofitProvider);
  }

  public static Server newInstance(Context context, Retrofit retrofit) {
    return new Server(context, retrofit);
  }
}
