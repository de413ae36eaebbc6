/*
 * Builds BillingViewModel for Dagger from eight use-case providers. Each provider is kept in a
 * field. get resolves all eight and passes them to newInstance, which calls the view model
 * constructor with the arguments in the order it received them. create only wraps the constructor,
 * and newInstance can be called directly with dependencies that are already built. No instance is
 * cached, so every get yields a new view model.
 */
package com.zalnodex.sunflower.feature.billing.ui;

import com.zalnodex.sunflower.feature.billing.usecase.GetBillingClient;
import com.zalnodex.sunflower.feature.billing.usecase.planlist.GetPlanList;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.AcknowledgePurchaseList;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.GetPurchasedList;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.ListenProductPurchaseStatus;
import com.zalnodex.sunflower.feature.billing.usecase.subscribe.PostRestore;
import com.zalnodex.sunflower.feature.billing.usecase.subscribe.PostSubscribe;
import com.zalnodex.sunflower.feature.omo.GetUserEntitlementStatus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingViewModel_Factory implements Factory<BillingViewModel> {
  public final Provider<GetBillingClient> getBillingClientProvider;

  /**
   * Holds the ListenProductPurchaseStatus provider under this name, and its value becomes the
   * second constructor argument.
   */
  public final Provider<ListenProductPurchaseStatus> getLatestPurchasedProductProvider;

  public final Provider<GetPlanList> getPlanListProvider;

  public final Provider<PostSubscribe> postSubscribeProvider;

  public final Provider<PostRestore> postRestoreProvider;

  public final Provider<AcknowledgePurchaseList> acknowledgePurchaseListProvider;

  public final Provider<GetPurchasedList> getPurchasedListProvider;

  public final Provider<GetUserEntitlementStatus> getUserEntitlementStatusProvider;

  /**
   * The constructor only stores the providers and resolves none of them, so a provider that fails
   * does so when get is called, not here.
   */
  public BillingViewModel_Factory(Provider<GetBillingClient> getBillingClientProvider,
      Provider<ListenProductPurchaseStatus> getLatestPurchasedProductProvider,
      Provider<GetPlanList> getPlanListProvider,
      Provider<PostSubscribe> postSubscribeProvider, Provider<PostRestore> postRestoreProvider,
      Provider<AcknowledgePurchaseList> acknowledgePurchaseListProvider,
      Provider<GetPurchasedList> getPurchasedListProvider,
      Provider<GetUserEntitlementStatus> getUserEntitlementStatusProvider) {
    this.getBillingClientProvider = getBillingClientProvider;
    this.getLatestPurchasedProductProvider = getLatestPurchasedProductProvider;
    this.getPlanListProvider = getPlanListProvider;
    this.postSubscribeProvider = postSubscribeProvider;
    this.postRestoreProvider = postRestoreProvider;
    this.acknowledgePurchaseListProvider = acknowledgePurchaseListProvider;
    this.getPurchasedListProvider = getPurchasedListProvider;
    this.getUserEntitlementStatusProvider = getUserEntitlementStatusProvider;
  }

  @Override
  public BillingViewModel get() {
    // Java evaluates arguments left to right, so the providers are resolved in the order the
    // fields are declared, and any side effects of building them happen in that order. Each call
    // yields a fresh BillingViewModel.
    return newInstance(getBillingClientProvider.get(), getLatestPurchasedProductProvider.get(), getPlanListProvider.get(), postSubscribeProvider.get(), postRestoreProvider.get(), acknowledgePurchaseListProvider.get(), getPurchasedListProvider.get(), getUserEntitlementStatusProvider.get());
  }

  /**
   * The parameter types are all distinct, so passing providers in the wrong order fails to compile
   * rather than wiring a use case into the wrong slot.
   */
  public static BillingViewModel_Factory create(
      Provider<GetBillingClient> getBillingClientProvider,
      Provider<ListenProductPurchaseStatus> getLatestPurchasedProductProvider,
      Provider<GetPlanList> getPlanListProvider,
      Provider<PostSubscribe> postSubscribeProvider, Provider<PostRestore> postRestoreProvider,
      Provider<AcknowledgePurchaseList> acknowledgePurchaseListProvider,
      Provider<GetPurchasedList> getPurchasedListProvider,
      Provider<GetUserEntitlementStatus> getUserEntitlementStatusProvider) {
    return new BillingViewModel_Factory(getBillingClientProvider, getLatestPurchasedProductProvider, getPlanListProvider, postSubscribeProvider, postRestoreProvider, acknowledgePurchaseListProvider, getPurchasedListProvider, getUserEntitlementStatusProvider);
  }

  /**
   * Nothing is null-checked here, unlike provideRetrofit, so a null dependency reaches the
   * BillingViewModel constructor unchanged.
   */
  public static BillingViewModel newInstance(GetBillingClient getBillingClient,
      ListenProductPurchaseStatus getLatestPurchasedProduct, GetPlanList getPlanList,
      PostSubscribe postSubscribe, PostRestore postRestore,
      AcknowledgePurchaseList acknowledgePurchaseList, GetPurchasedList getPurchasedList,
      GetUserEntitlementStatus getUserEntitlementStatus) {
    return new BillingViewModel(getBillingClient, getLatestPurchasedProduct, getPlanList, postSubscribe, postRestore, acknowledgePurchaseList, getPurchasedList, getUserEntitlementStatus);
  }
}
