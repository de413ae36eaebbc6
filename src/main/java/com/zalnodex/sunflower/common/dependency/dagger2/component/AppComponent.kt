/*
 * Root singleton-scoped Dagger graph joining the app, Retrofit and billing modules. Its one method
 * creates an ActivityComponent for each ActivityModule, and that component inherits these
 * bindings. Each @Singleton binding is built at most once per AppComponent instance.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.component

import com.zalnodex.sunflower.common.dependency.dagger2.module.ActivityModule
import com.zalnodex.sunflower.common.dependency.dagger2.module.AppModule
import com.zalnodex.sunflower.common.dependency.dagger2.module.BillingModule
import com.zalnodex.sunflower.common.dependency.dagger2.module.RetrofitModule

import dagger.Component

import javax.inject.Singleton

//Define and build Dependencies(Module) as a set(Component)
@Singleton
@Component(
    modules = arrayOf(
        AppModule::class,
        RetrofitModule::class,
        BillingModule::class
    )
)
interface AppComponent {
    // Creates the activity-scoped subcomponent from an ActivityModule
    fun plusActivityComponent(activityModule: ActivityModule): ActivityComponent
}
