package com.dallevex.niko.voiceroom.adapter;

public class NikoVoiceRoomPageListRcvViewAdapter {
}
