package com.dallevex.niko.common.listener;

public class NikoSimpleAnimatorListener {
}
