/*
 * Activity-scoped Dagger subcomponent built from ActivityModule and created through
 * AppComponent.plusActivityComponent, so it also sees the app-level bindings. It hands out the
 * BillingViewModel factory and injects ArticleDetailFragment, sharing each @ActivityScope object
 * within one component instance.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.component

import com.zalnodex.fragment.page.detail.ArticleDetailFragment
import com.zalnodex.sunflower.common.dependency.dagger2.ViewModelFactory
import com.zalnodex.sunflower.common.dependency.dagger2.module.ActivityModule
import com.zalnodex.sunflower.common.dependency.dagger2.scope.ActivityScope
import com.zalnodex.sunflower.feature.billing.ui.BillingViewModel

import dagger.Subcomponent

@ActivityScope
@Subcomponent(modules = arrayOf(ActivityModule::class))
interface ActivityComponent {
    fun billingViewModelFactory():ViewModelFactory<BillingViewModel>
    fun inject(fragment: ArticleDetailFragment)
}
