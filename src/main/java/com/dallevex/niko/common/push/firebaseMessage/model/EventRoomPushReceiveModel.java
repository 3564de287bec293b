package com.dallevex.niko.common.push.firebaseMessage.model;

public class EventRoomPushReceiveModel {
}
