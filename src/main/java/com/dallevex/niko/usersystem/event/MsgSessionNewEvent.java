/*
 * Event-bus event typed on MsgSession that also carries one in its public session field.
 */
package com.dallevex.niko.usersystem.event;

import com.duowan.Nimo.MsgSession;

import huya.com.libcommon.eventbus.entity.EventCenter;

public class MsgSessionNewEvent extends EventCenter<MsgSession> {
    public MsgSession session;
}
