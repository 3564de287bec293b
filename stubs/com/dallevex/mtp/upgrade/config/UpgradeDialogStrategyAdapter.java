// Stand-in for the upgrade SDK's dialog look hook (com.dallevex.mtp.upgrade.config).
package com.dallevex.mtp.upgrade.config;

import com.dallevex.mtp.upgrade.dialog.UpgradeDialogConfig;

public abstract class UpgradeDialogStrategyAdapter {
    public UpgradeDialogConfig getDialogConfig() {
        return new UpgradeDialogConfig();
    }
}
