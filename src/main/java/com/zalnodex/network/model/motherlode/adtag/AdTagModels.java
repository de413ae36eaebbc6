package com.zalnodex.network.model.motherlode.adtag;

public class AdTagModels {
}
