/*
 * Application type that adds nothing to BaseApplication.
 */
package com.tortemex.commons.upgrade.test;

import com.jaltavia.app.BaseApplication;

public class UpgradeApp extends BaseApplication {
}
