package com.dallevex.niko.homepage.data.server;

public interface NikoHomeDataService {
}
