/*
 * A Dagger factory for GetPlanListResponse. It holds one provider for each constructor argument:
 * the ServerRepository and the GetOmoToken use case.
 */
package com.zalnodex.sunflower.feature.billing.usecase.planlist;

import com.zalnodex.sunflower.feature.billing.ServerRepository;
import com.zalnodex.sunflower.feature.omo.GetOmoToken;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPlanListResponse_Factory implements Factory<GetPlanListResponse> {
  public final Provider<ServerRepository> serverProvider;

  public final Provider<GetOmoToken> getOmoTokenProvider;

  public GetPlanListResponse_Factory(Provider<ServerRepository> serverProvider, Provider<GetOmoToken> getOmoTokenProvider) {
    this.serverProvider = serverProvider;
    this.getOmoTokenProvider = getOmoTokenProvider;
  }

  @Override
  public GetPlanListResponse get() {
    // Each get() asks both providers again, in constructor order, and builds a new
    // GetPlanListResponse through newInstance. Whether the dependencies are shared between
    // instances depends on those providers.
    return newInstance(serverProvider.get(), getOmoTokenProvider.get());
  }

  public static GetPlanListResponse_Factory create(Provider<ServerRepository> serverProvider, Provider<GetOmoToken> getOmoTokenProvider) {
    return new GetPlanListResponse_Factory(serverProvider, getOmoTokenProvider);
  }

  public static GetPlanListResponse newInstance(ServerRepository server, GetOmoToken getOmoToken) {
    return new GetPlanListResponse(server, getOmoToken);
  }
}
