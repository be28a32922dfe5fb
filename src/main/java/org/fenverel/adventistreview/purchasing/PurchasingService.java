package org.fenverel.adventistreview.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * In-app purchases. No store's billing service is on this machine, so nothing is bought here and
 * every product stays unpaid; the paywall is handed this service but asks it nothing.
 */
@Singleton
public class PurchasingService
{
	@Inject
	public PurchasingService()
	{
	}
}
