/*
 * Supplies GetUserEntitlementStatus with no dependencies. create returns the shared INSTANCE
 * because the factory holds no state, and get calls the no-argument constructor each time, so
 * instances are never reused.
 */
package com.zalnodex.sunflower.feature.omo;

import dagger.internal.Factory;

public final class GetUserEntitlementStatus_Factory implements Factory<GetUserEntitlementStatus> {
  public static final GetUserEntitlementStatus_Factory INSTANCE = new GetUserEntitlementStatus_Factory();

  @Override
  public GetUserEntitlementStatus get() {
    return newInstance();
  }

  public static GetUserEntitlementStatus_Factory create() {
    return INSTANCE;
  }

  public static GetUserEntitlementStatus newInstance() {
    return new GetUserEntitlementStatus();
  }
}
