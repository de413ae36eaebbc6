/*
 * Supplies GetOmoToken through one shared, stateless factory: create returns INSTANCE, and each
 * get builds a new GetOmoToken with its no-argument constructor.
 */
package com.zalnodex.sunflower.feature.omo;

import dagger.internal.Factory;

public final class GetOmoToken_Factory implements Factory<GetOmoToken> {
  public static final GetOmoToken_Factory INSTANCE = new GetOmoToken_Factory();

  @Override
  public GetOmoToken get() {
    return newInstance();
  }

  public static GetOmoToken_Factory create() {
    return INSTANCE;
  }

  public static GetOmoToken newInstance() {
    return new GetOmoToken();
  }
}
