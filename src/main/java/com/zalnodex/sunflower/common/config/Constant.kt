package com.zalnodex.sunflower.common.config

/**
 * Each prefix ends in a slash, as Retrofit requires of a base URL.
 */
const val PRODUCTION_API_PREFIX = "https://prd-api.portal.example/"
const val PRODUCTION_ARC_API_PREFIX = "https://api.sandbox.content.example/"
const val PRODUCTION_IAP_API_PREFIX = "https://api.store.example/"

const val API_PREFIX = "https://uat-api.portal.example/"
const val ARC_API_PREFIX = "https://api.sandbox.content.example/"
const val IAP_API_PREFIX = "https://uat-api.store.example/"

/**
 * The IAP server's base URL when set (ending in a slash); null keeps the flavour's prefix above.
 */
var iapApiPrefix: String? = null
