// Stand-in for the Getui push SDK's GTCmdMessage: a command result (action code) as GTIntentService
// hands it to onReceiveCommandResult; sent as the Serializable extra "cmd".
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
