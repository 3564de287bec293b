package com.dallevex.niko.common.push.firebaseMessage.pushIconBadger;

public class PushIconBadgerHelper {
}
