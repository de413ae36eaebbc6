/*
 * Exception subclass that passes its optional detail message straight to Exception.
 */
package com.nd.adec

class ServerErrorException(detailMessage: String?) : Exception(detailMessage)
