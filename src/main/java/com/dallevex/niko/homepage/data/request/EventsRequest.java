package com.dallevex.niko.homepage.data.request;

public class EventsRequest {
}
