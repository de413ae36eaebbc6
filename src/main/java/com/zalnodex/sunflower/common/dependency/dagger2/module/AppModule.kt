/*
 * Exposes the Application given at construction as a singleton Context qualified CONTEXT_APP,
 * along with its Resources. Because the module takes a constructor argument, the AppComponent
 * builder must be handed an instance.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module

import android.app.Application
import android.content.Context
import android.content.res.Resources

import com.zalnodex.sunflower.common.dependency.dagger2.Name

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

@Module
class AppModule(private val application: Application) {

    @Singleton
    @Provides
    @Named(Name.CONTEXT_APP)
    fun provideContext(): Context = application

    @Singleton
    @Provides
    fun provideResources(): Resources = application.resources
}
