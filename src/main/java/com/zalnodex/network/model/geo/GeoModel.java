package com.zalnodex.network.model.geo;

public class GeoModel {
}
