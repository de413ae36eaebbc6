// Stands in for MoPub's bundled Volley Request (com.mopub.volley), which the registry doesn't serve.
package com.mopub.volley;

public abstract class Request<T> {
}
