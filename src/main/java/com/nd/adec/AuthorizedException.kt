/*
 * Exception subclass that carries only an optional detail message.
 */
package com.nd.adec

class AuthorizedException(detailMessage: String?) : Exception(detailMessage)
