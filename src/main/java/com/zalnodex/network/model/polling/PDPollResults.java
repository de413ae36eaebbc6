package com.zalnodex.network.model.polling;

public class PDPollResults {
}
