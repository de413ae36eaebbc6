// Stands in for Fabric's Kit (io.fabric.sdk.android), which the registry doesn't serve.
package io.fabric.sdk.android;

public abstract class Kit {
}
