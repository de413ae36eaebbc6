/*
 * A Dagger factory that builds GetPurchasedList around a GoogleRepository.
 */
package com.zalnodex.sunflower.feature.billing.usecase.productlist;

import com.zalnodex.sunflower.feature.billing.GoogleRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPurchasedList_Factory implements Factory<GetPurchasedList> {
  public final Provider<GoogleRepository> googleProvider;

  public GetPurchasedList_Factory(Provider<GoogleRepository> googleProvider) {
    this.googleProvider = googleProvider;
  }

  @Override
  public GetPurchasedList get() {
    // The GoogleRepository is taken from its provider at each get(), and a new GetPurchasedList is
    // returned each time.
    return newInstance(googleProvider.get());
  }

  public static GetPurchasedList_Factory create(Provider<GoogleRepository> googleProvider) {
    return new GetPurchasedList_Factory(googleProvider);
  }

  public static GetPurchasedList newInstance(GoogleRepository google) {
    return new GetPurchasedList(google);
  }
}
