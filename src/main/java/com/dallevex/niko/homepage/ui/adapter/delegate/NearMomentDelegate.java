package com.dallevex.niko.homepage.ui.adapter.delegate;

public class NearMomentDelegate {
}
