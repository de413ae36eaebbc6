/*
 * A Dagger factory for GetPlanList. It keeps providers for the two steps, GetPlanListResponse and
 * CombinePlanListResponseWithSkuDetail, and wires them into a new GetPlanList on each request.
 */
package com.zalnodex.sunflower.feature.billing.usecase.planlist;

import com.zalnodex.sunflower.feature.billing.usecase.productlist.CombinePlanListResponseWithSkuDetail;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPlanList_Factory implements Factory<GetPlanList> {
  public final Provider<GetPlanListResponse> getPlanListResponseProvider;

  public final Provider<CombinePlanListResponseWithSkuDetail> combinePlanListResponseWithSkuDetailProvider;

  public GetPlanList_Factory(Provider<GetPlanListResponse> getPlanListResponseProvider, Provider<CombinePlanListResponseWithSkuDetail> combinePlanListResponseWithSkuDetailProvider) {
    this.getPlanListResponseProvider = getPlanListResponseProvider;
    this.combinePlanListResponseWithSkuDetailProvider = combinePlanListResponseWithSkuDetailProvider;
  }

  @Override
  public GetPlanList get() {
    // Both providers are read on every get(), so two GetPlanList objects share step instances only
    // if the providers return the same ones.
    return newInstance(getPlanListResponseProvider.get(), combinePlanListResponseWithSkuDetailProvider.get());
  }

  public static GetPlanList_Factory create(Provider<GetPlanListResponse> getPlanListResponseProvider, Provider<CombinePlanListResponseWithSkuDetail> combinePlanListResponseWithSkuDetailProvider) {
    return new GetPlanList_Factory(getPlanListResponseProvider, combinePlanListResponseWithSkuDetailProvider);
  }

  /**
   * This is the static path that get() uses. It takes dependencies that are already built, so a
   * caller holding them can create a GetPlanList without providers.
   */
  public static GetPlanList newInstance(GetPlanListResponse getPlanListResponse, CombinePlanListResponseWithSkuDetail combinePlanListResponseWithSkuDetail) {
    return new GetPlanList(getPlanListResponse, combinePlanListResponseWithSkuDetail);
  }
}
