package org.fenverel.adventistreview.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Alerts shared by screens. No screen shows one through it yet (the settings screen holds it).
 */
@Singleton
public class AlertUtils
{
	@Inject
	public AlertUtils()
	{
	}
}
