// Stands in for the Krux SDK's KruxSegments callback (com.krux.androidsdk), which the registry doesn't serve.
package com.krux.androidsdk.aggregator;

public interface KruxSegments {

    void getSegments(String segments);
}
