// Stand-in for the signal SDK's guid listener (com.dallevex.hysignal.listener): told the device
// guid that the signal server hands out.
package com.dallevex.hysignal.listener;

public interface HySignalGuidListener {
    void onGuid(String guid);
}
