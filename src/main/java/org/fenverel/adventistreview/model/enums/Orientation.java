package org.fenverel.adventistreview.model.enums;

/**
 * The screen's orientation, as DeviceUtils reports it.
 */
public enum Orientation
{
	PORTRAIT,
	LANDSCAPE
}
