package com.fenmelin.gamepack;

/**
 * 显示安装提示
 */

class ShowInstallPromptRunnable implements Runnable {
    final InstallChecker localInstallChecker;


	ShowInstallPromptRunnable(InstallChecker localInstallChecker) {
        this.localInstallChecker = localInstallChecker;
    }

	@Override
    public void run() {
		// Assumes installPrompt is non-null. InstallChecker does not check it.
		localInstallChecker.activity.installPrompt.setShown(true);
	}
}
