// Stand-in for Xiaomi Mi Push's MiPushCommandMessage (com.xiaomi.mipush.sdk): the result of a
// command (e.g. "register" with the reg id as its argument; result code 0 is success).
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage {

    private String command;
    private List<String> commandArguments = new ArrayList<>();
    private long resultCode;
    private String reason;

    public MiPushCommandMessage() {
    }

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("command", command);
        bundle.putStringArrayList("commandArguments", new ArrayList<>(commandArguments));
        bundle.putLong("resultCode", resultCode);
        bundle.putString("reason", reason);
        return bundle;
    }

    public static MiPushCommandMessage fromBundle(Bundle bundle) {
        List<String> args = bundle.getStringArrayList("commandArguments");
        return new MiPushCommandMessage(bundle.getString("command"), args == null ? new ArrayList<>() : args,
                bundle.getLong("resultCode"), bundle.getString("reason"));
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", commandArguments=" + commandArguments
                + ", resultCode=" + resultCode + '}';
    }
}
