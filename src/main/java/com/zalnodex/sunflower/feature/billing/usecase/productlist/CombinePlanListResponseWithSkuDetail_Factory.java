/*
 * A Dagger factory for CombinePlanListResponseWithSkuDetail, whose only dependency is the
 * GetSkuDetailList use case.
 */
package com.zalnodex.sunflower.feature.billing.usecase.productlist;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CombinePlanListResponseWithSkuDetail_Factory implements Factory<CombinePlanListResponseWithSkuDetail> {
  public final Provider<GetSkuDetailList> getSkuDetailListProvider;

  public CombinePlanListResponseWithSkuDetail_Factory(Provider<GetSkuDetailList> getSkuDetailListProvider) {
    this.getSkuDetailListProvider = getSkuDetailListProvider;
  }

  @Override
  public CombinePlanListResponseWithSkuDetail get() {
    // A GetSkuDetailList is taken from the provider on every get(), and newInstance wraps it in a
    // new combining use case.
    return newInstance(getSkuDetailListProvider.get());
  }

  public static CombinePlanListResponseWithSkuDetail_Factory create(Provider<GetSkuDetailList> getSkuDetailListProvider) {
    return new CombinePlanListResponseWithSkuDetail_Factory(getSkuDetailListProvider);
  }

  public static CombinePlanListResponseWithSkuDetail newInstance(GetSkuDetailList getSkuDetailList) {
    return new CombinePlanListResponseWithSkuDetail(getSkuDetailList);
  }
}
