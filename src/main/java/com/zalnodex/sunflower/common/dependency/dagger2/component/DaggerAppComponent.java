/*
 * Builds the billing object graph as a Dagger component: an app-level component creates one
 * Provider per binding from AppModule, RetrofitModule and BillingModule, and an activity
 * subcomponent builds billing use-case providers on top of them. Each app-level provider except
 * Server's is wrapped in DoubleCheck, so each yields a single instance per component. Providers
 * are assigned in dependency order in initialize, because every factory captures the provider
 * objects it receives at creation. The subcomponent's BillingViewModel provider is exposed through
 * a ViewModelFactory.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.component;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.sunflower.common.dependency.dagger2.ViewModelFactory;
import com.zalnodex.sunflower.common.dependency.dagger2.ViewModelFactory_Factory;
import com.zalnodex.sunflower.common.dependency.dagger2.module.ActivityModule;
import com.zalnodex.sunflower.common.dependency.dagger2.module.AppModule;
import com.zalnodex.sunflower.common.dependency.dagger2.module.AppModule_ProvideContextFactory;
import com.zalnodex.sunflower.common.dependency.dagger2.module.BillingModule;
import com.zalnodex.sunflower.common.dependency.dagger2.module.BillingModule_ProvideBillingClientBuilderFactory;
import com.zalnodex.sunflower.common.dependency.dagger2.module.BillingModule_ProvideBillingRepositoryFactory;
import com.zalnodex.sunflower.common.dependency.dagger2.module.BillingModule_ProvideGoogleFactory;
import com.zalnodex.sunflower.common.dependency.dagger2.module.BillingModule_ProvideServerFactory;
import com.zalnodex.sunflower.common.dependency.dagger2.module.RetrofitModule;
import com.zalnodex.sunflower.common.dependency.dagger2.module.RetrofitModule_ProvideGsonConverterFactoryFactory;
import com.zalnodex.sunflower.common.dependency.dagger2.module.RetrofitModule_ProvideRetrofitForIAPFactory;
import com.zalnodex.sunflower.common.dependency.dagger2.module.RetrofitModule_ProvideRxJava2CallAdapterFactoryWithSchedulerFactory;
import com.zalnodex.sunflower.feature.billing.BillingRepository;
import com.zalnodex.sunflower.feature.billing.GoogleRepository;
import com.zalnodex.sunflower.feature.billing.ServerRepository;
import com.zalnodex.sunflower.feature.billing.repository.Server;
import com.zalnodex.sunflower.feature.billing.repository.Server_Factory;
import com.zalnodex.sunflower.feature.billing.ui.BillingViewModel;
import com.zalnodex.sunflower.feature.billing.ui.BillingViewModel_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.GetBillingClient;
import com.zalnodex.sunflower.feature.billing.usecase.GetBillingClient_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.planlist.GetPlanList;
import com.zalnodex.sunflower.feature.billing.usecase.planlist.GetPlanListResponse;
import com.zalnodex.sunflower.feature.billing.usecase.planlist.GetPlanListResponse_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.planlist.GetPlanList_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.AcknowledgePurchaseList;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.AcknowledgePurchaseList_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.CombinePlanListResponseWithSkuDetail;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.CombinePlanListResponseWithSkuDetail_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.GetPurchasedList;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.GetPurchasedList_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.GetSkuDetailList;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.GetSkuDetailList_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.ListenProductPurchaseStatus;
import com.zalnodex.sunflower.feature.billing.usecase.productlist.ListenProductPurchaseStatus_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.subscribe.PostRestore;
import com.zalnodex.sunflower.feature.billing.usecase.subscribe.PostRestore_Factory;
import com.zalnodex.sunflower.feature.billing.usecase.subscribe.PostSubscribe;
import com.zalnodex.sunflower.feature.billing.usecase.subscribe.PostSubscribe_Factory;
import com.zalnodex.sunflower.feature.omo.GetOmoToken_Factory;
import com.zalnodex.sunflower.feature.omo.GetUserEntitlementStatus_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Memoized Context from AppModule; both the billing client builder and Server read it through
   * this provider.
   */
  public Provider<Context> provideContextProvider;

  public Provider<BillingClient.Builder> provideBillingClientBuilderProvider;

  /**
   * Built from the memoized builder provider, so every BillingRepository consumer shares one
   * builder.
   */
  public Provider<BillingRepository> provideBillingRepositoryProvider;

  public Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

  public Provider<RxJava2CallAdapterFactory> provideRxJava2CallAdapterFactoryWithSchedulerProvider;

  /**
   * Retrofit for the in-app-purchase server, assembled from the memoized Gson converter and
   * RxJava2 call adapter providers.
   */
  public Provider<Retrofit> provideRetrofitForIAPProvider;

  /**
   * The only app-level provider not wrapped in DoubleCheck; its get() goes straight to
   * Server_Factory, while provideServerProvider memoizes the ServerRepository built from it.
   */
  public Provider<Server> serverProvider;

  public Provider<ServerRepository> provideServerProvider;

  public Provider<GoogleRepository> provideGoogleProvider;

  private DaggerAppComponent(
      AppModule appModuleParam,
      RetrofitModule retrofitModuleParam,
      BillingModule billingModuleParam) {
    // The constructor is private, so instances come only from Builder.build, which ensures all
    // three modules are non-null.
    initialize(appModuleParam, retrofitModuleParam, billingModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final AppModule appModuleParam,
      final RetrofitModule retrofitModuleParam,
      final BillingModule billingModuleParam) {
    // Order matters: each assignment reads providers set above it, and a provider captured before
    // its field is assigned would be null.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
    this.provideBillingClientBuilderProvider =
        DoubleCheck.provider(
            BillingModule_ProvideBillingClientBuilderFactory.create(
                billingModuleParam, provideContextProvider));
    this.provideBillingRepositoryProvider =
        DoubleCheck.provider(
            BillingModule_ProvideBillingRepositoryFactory.create(
                billingModuleParam, provideBillingClientBuilderProvider));
    this.provideGsonConverterFactoryProvider =
        DoubleCheck.provider(
            RetrofitModule_ProvideGsonConverterFactoryFactory.create(retrofitModuleParam));
    this.provideRxJava2CallAdapterFactoryWithSchedulerProvider =
        DoubleCheck.provider(
            RetrofitModule_ProvideRxJava2CallAdapterFactoryWithSchedulerFactory.create(
                retrofitModuleParam));
    this.provideRetrofitForIAPProvider =
        DoubleCheck.provider(
            RetrofitModule_ProvideRetrofitForIAPFactory.create(
                retrofitModuleParam,
                provideGsonConverterFactoryProvider,
                provideRxJava2CallAdapterFactoryWithSchedulerProvider));
    // Server receives the shared Context and the purchase Retrofit.
    this.serverProvider =
        Server_Factory.create(provideContextProvider, provideRetrofitForIAPProvider);
    this.provideServerProvider =
        DoubleCheck.provider(BillingModule_ProvideServerFactory.create(billingModuleParam, serverProvider));
    // GoogleRepository is built over the same memoized BillingRepository, so both repositories'
    // use cases share one BillingRepository.
    this.provideGoogleProvider =
        DoubleCheck.provider(
            BillingModule_ProvideGoogleFactory.create(billingModuleParam, provideBillingRepositoryProvider));

  }

  @Override
  public ActivityComponent plusActivityComponent(ActivityModule activityModuleParam) {
    // A null module fails here; each call returns a new subcomponent with its own providers
    // layered over this component's shared ones.
    Preconditions.checkNotNull(activityModuleParam);
    return new ActivityComponentImpl(activityModuleParam);
  }

  /**
   * Only AppModule is mandatory; RetrofitModule and BillingModule fall back to default instances
   * in build.
   */
  public static final class Builder {
    public AppModule appModule;

    public RetrofitModule retrofitModule;

    public BillingModule billingModule;

    private Builder() {}

    public Builder appModule(AppModule appModuleParam) {
      // Each setter rejects null at once, so the null checks in build only catch modules that were
      // never set.
      this.appModule = Preconditions.checkNotNull(appModuleParam);
      return this;
    }

    public Builder retrofitModule(RetrofitModule retrofitModuleParam) {
      this.retrofitModule = Preconditions.checkNotNull(retrofitModuleParam);
      return this;
    }

    public Builder billingModule(BillingModule billingModuleParam) {
      this.billingModule = Preconditions.checkNotNull(billingModuleParam);
      return this;
    }

    public AppComponent build() {
      // A missing AppModule throws an IllegalStateException naming the class, because no default
      // instance is made for it.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (retrofitModule == null) {
        // A default RetrofitModule is created when none was supplied.
        this.retrofitModule = new RetrofitModule();
      }
      if (billingModule == null) {
        this.billingModule = new BillingModule();
      }
      return new DaggerAppComponent(appModule, retrofitModule, billingModule);
    }
  }

  /**
   * Inner, non-static class, so it reads the outer component's memoized providers; none of its own
   * providers is wrapped in DoubleCheck.
   */
  public final class ActivityComponentImpl implements ActivityComponent {
    public Provider<ListenProductPurchaseStatus> listenProductPurchaseStatusProvider;

    public Provider<GetPlanListResponse> getPlanListResponseProvider;

    public Provider<GetSkuDetailList> getSkuDetailListProvider;

    public Provider<CombinePlanListResponseWithSkuDetail> combinePlanListResponseWithSkuDetailProvider;

    public Provider<GetPlanList> getPlanListProvider;

    public Provider<PostSubscribe> postSubscribeProvider;

    public Provider<PostRestore> postRestoreProvider;

    public Provider<AcknowledgePurchaseList> acknowledgePurchaseListProvider;

    public Provider<GetPurchasedList> getPurchasedListProvider;

    public Provider<BillingViewModel> billingViewModelProvider;

    public Provider<GetBillingClient> getBillingClientProvider;

    private ActivityComponentImpl(ActivityModule activityModuleParam) {
      initialize(activityModuleParam);
    }

    private void initialize(final ActivityModule activityModuleParam) {
      // The BillingClient getter and the purchase-status listener both depend on the app-wide
      // BillingRepository.
      this.getBillingClientProvider =
          GetBillingClient_Factory.create(provideBillingRepositoryProvider);
      this.listenProductPurchaseStatusProvider =
          ListenProductPurchaseStatus_Factory.create(provideBillingRepositoryProvider);
      // The plan-list, subscribe and restore use cases each get a fresh GetOmoToken factory while
      // sharing the memoized ServerRepository.
      this.getPlanListResponseProvider =
          GetPlanListResponse_Factory.create(provideServerProvider, GetOmoToken_Factory.create());
      this.getSkuDetailListProvider =
          GetSkuDetailList_Factory.create(provideGoogleProvider);
      // Set before getPlanListProvider, which captures this provider together with the plan-list
      // response provider.
      this.combinePlanListResponseWithSkuDetailProvider =
          CombinePlanListResponseWithSkuDetail_Factory.create(getSkuDetailListProvider);
      this.getPlanListProvider =
          GetPlanList_Factory.create(
              getPlanListResponseProvider, combinePlanListResponseWithSkuDetailProvider);
      this.postSubscribeProvider =
          PostSubscribe_Factory.create(provideServerProvider, GetOmoToken_Factory.create());
      this.postRestoreProvider =
          PostRestore_Factory.create(provideServerProvider, GetOmoToken_Factory.create());

      // Acknowledging purchases uses the BillingRepository, while the purchased list below reads
      // from the GoogleRepository.
      this.acknowledgePurchaseListProvider =
          AcknowledgePurchaseList_Factory.create(provideBillingRepositoryProvider);
      this.getPurchasedListProvider =
          GetPurchasedList_Factory.create(provideGoogleProvider);
      // Assigned last because it captures the seven use-case providers above, plus a fresh
      // GetUserEntitlementStatus factory.
      this.billingViewModelProvider =
          BillingViewModel_Factory.create(
              getBillingClientProvider,
              listenProductPurchaseStatusProvider,
              getPlanListProvider,
              postSubscribeProvider,
              postRestoreProvider,
              acknowledgePurchaseListProvider,
              getPurchasedListProvider,
                  GetUserEntitlementStatus_Factory.create());

    }
    @Override
    public ViewModelFactory<BillingViewModel> billingViewModelFactory() {
      // Hands the provider itself, not a built BillingViewModel, to the ViewModelFactory.
      return ViewModelFactory_Factory.newInstance(billingViewModelProvider);
    }

    @Override
    public void inject(ArticleDetailFragment fragment) {

    }
  }
}
