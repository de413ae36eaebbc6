// Stands in for Google Mobile Ads' AdMobAdapter (play-services-ads): the key under which request extras are kept.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
