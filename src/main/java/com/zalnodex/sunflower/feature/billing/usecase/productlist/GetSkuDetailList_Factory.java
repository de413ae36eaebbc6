/*
 * A Dagger factory that builds GetSkuDetailList around a GoogleRepository provider.
 */
package com.zalnodex.sunflower.feature.billing.usecase.productlist;

import com.zalnodex.sunflower.feature.billing.GoogleRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSkuDetailList_Factory implements Factory<GetSkuDetailList> {
  public final Provider<GoogleRepository> googleProvider;

  public GetSkuDetailList_Factory(Provider<GoogleRepository> googleProvider) {
    this.googleProvider = googleProvider;
  }

  @Override
  public GetSkuDetailList get() {
    // The repository is taken from the provider on each get(), and a new GetSkuDetailList is
    // returned every time.
    return newInstance(googleProvider.get());
  }

  public static GetSkuDetailList_Factory create(Provider<GoogleRepository> googleProvider) {
    return new GetSkuDetailList_Factory(googleProvider);
  }

  public static GetSkuDetailList newInstance(GoogleRepository google) {
    return new GetSkuDetailList(google);
  }
}
