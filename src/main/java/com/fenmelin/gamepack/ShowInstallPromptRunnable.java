/*
 * Shows the activity's install prompt on the UI thread once the install check passes.
 */
package com.fenmelin.gamepack;

/**
 * 显示安装提示
 */

class ShowInstallPromptRunnable implements Runnable {
    final InstallChecker checker;

	ShowInstallPromptRunnable(InstallChecker checker) {
        this.checker = checker;
    }

	@Override
    public void run() {
		checker.activity.installPrompt.setShown(true);
	}
}
