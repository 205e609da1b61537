package com.tortemex.commons.upgrade;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On an Application class: the notification layout, and its views, that show the download of an
 * upgrade when the {@link Upgrader} is given no {@link com.tortemex.commons.upgrade.download.GroundReceiver}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpgradeNotify {
	int layout_update();

	int id_progressbar();

	int id_percent();

	int id_title();
}
