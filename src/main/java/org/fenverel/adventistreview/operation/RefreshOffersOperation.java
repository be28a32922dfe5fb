/*
 * Runs the entitlement service's offer refresh for one content element as a background Operation,
 * logging its start and end under the performance category. The service field is filled by the
 * graph after construction, so the operation must be injected before doWork runs.
 */
package org.fenverel.adventistreview.operation;

import javax.inject.Inject;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.model.ContentElement;

public class RefreshOffersOperation extends Operation<OperationProgress> {
    private final ContentElement<?> _element;

    @Inject
    EntitlementService _entitlementService;

    public RefreshOffersOperation(ContentElement<?> element) {
        super(false);
        _element = element;
    }

    @Override
    protected void doWork() throws Throwable {
        // If refreshOffers throws, the second log line is skipped and the throwable propagates out
        // of doWork to Operation.
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Offers: %s", DpsLog.getName(_element));
        _entitlementService.refreshOffers(_element);
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Offers Done: %s", DpsLog.getName(_element));
    }
}
