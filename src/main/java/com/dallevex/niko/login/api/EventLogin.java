package com.dallevex.niko.login.api;

public class EventLogin {
}
