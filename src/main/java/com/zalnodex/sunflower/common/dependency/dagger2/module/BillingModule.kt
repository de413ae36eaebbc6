/*
 * Tells Dagger how to build the billing objects: a BillingClient builder on the application
 * context, the BillingRepository around that builder, and a GoogleRepository around the
 * repository. An injected Server is handed out unchanged as the ServerRepository.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module

import android.content.Context

import com.android.billingclient.api.BillingClient
import com.zalnodex.sunflower.common.dependency.dagger2.Name
import com.zalnodex.sunflower.feature.billing.BillingRepository
import com.zalnodex.sunflower.feature.billing.GoogleRepository
import com.zalnodex.sunflower.feature.billing.ServerRepository
import com.zalnodex.sunflower.feature.billing.repository.Server

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

@Module
class BillingModule {

    @Singleton
    @Provides
    fun provideBillingClientBuilder(@Named(Name.CONTEXT_APP) context: Context): BillingClient.Builder =
        BillingClient.newBuilder(context)

    @Singleton
    @Provides
    fun provideBillingRepository(billingClientBuilder: BillingClient.Builder): BillingRepository =
        BillingRepository(billingClientBuilder)

    @Singleton
    @Provides
    fun provideServer(server: Server): ServerRepository = server

    @Singleton
    @Provides
    fun provideGoogle(billingRepository: BillingRepository): GoogleRepository = GoogleRepository(billingRepository)
}
