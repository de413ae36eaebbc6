/*
 * Maps three manager modes onto SDK scanning modes 1, 2 and 3 for setScanningMode.
 */
package com.nd.cyphybeacon

import com.pelvinor.sdk.controller.CyPhyConfig

enum class CyPhyManagerScanningMode(val mode: CyPhyConfig.ScanningMode) {
    FOREGROUND(CyPhyConfig.ScanningMode(1)),
    BACKGROUND(CyPhyConfig.ScanningMode(2)),
    SERVICE(CyPhyConfig.ScanningMode(3))
}
