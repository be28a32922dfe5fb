/*
 * Builds the refresh steps that bring one article and its collection up to date and hands them to
 * OperationList through getItems. Each item first asks the injected ArticleViewUtils whether its
 * step is needed, and only then submits an operation on the article or the collection. The steps
 * cover article metadata, collection entitlements, article product ids and article entitlements.
 */
package org.fenverel.adventistreview.operation.article;

import java.io.FileNotFoundException;

import javax.inject.Inject;

import org.fenverel.adventistreview.collectionview.controller.ArticleViewUtils;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationList;
import org.fenverel.adventistreview.operation.OperationProgress;

public class ArticleUpdateOperationList extends OperationList {
   private final Article _article;
   private final Collection _collection;

   @Inject
   ArticleViewUtils _articleViewUtils;

   public ArticleUpdateOperationList(Article article, Collection collection) {
      _collection = collection;
      _article = article;
   }

   @Override
   protected OperationListItem[] getItems() {
      OperationListItem articleRefresh = new OperationListItem() {
         @Override
         public boolean needsToPerformOperation() {
            // Metadata is refreshed only when ArticleViewUtils reports that the article itself is
            // stale.
            return _articleViewUtils.needsRefresh(_article);
         }
         @Override
         public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {
            DpsLog.d(DpsLogCategory.ARTICLE_UPDATE, "Updating article metadata for %s", _article.getId());
            return _article.refresh();
         }
      };

      OperationListItem refreshCollectionEntitlements = new OperationListItem() {
         @Override
         public boolean needsToPerformOperation() {
            // This check receives both the collection and the article, unlike the other
            // entitlement checks, which each take one object.
            return _articleViewUtils.needsSynchronousEntitlementRefresh(_collection, _article);
         }
         @Override
         public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {
            DpsLog.d(DpsLogCategory.ARTICLE_UPDATE, "Synchronously updating collection entitlements for %s", _collection.getId());
            return _collection.refreshEntitlements();
         }
      };

      OperationListItem refreshArticleProductIds = new OperationListItem() {
         @Override
         public boolean needsToPerformOperation() {
            // Product ids are refreshed only when both the collection and the article need an
            // entitlement refresh; if either one does not, the step is skipped.
            return _articleViewUtils.needsEntitlementRefresh(_collection) && _articleViewUtils.needsEntitlementRefresh(_article);
         }
         @Override
         public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {
            DpsLog.d(DpsLogCategory.ARTICLE_UPDATE, "Synchronously updating article product ids for %s", _article.getId());
            return _article.refreshProductIds();
         }
         // A failed product id refresh does not stop the remaining items.
         @Override
         public boolean isFailureTerminal()
         {
            return false;
         }
      };

      OperationListItem refreshArticleEntitlements = new OperationListItem() {
         @Override
         public boolean needsToPerformOperation() {
            // Uses the same two-part condition as the product id step, so the two steps are either
            // both needed or both skipped.
            return _articleViewUtils.needsEntitlementRefresh(_collection) && _articleViewUtils.needsEntitlementRefresh(_article);
         }
         @Override
         public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {
            DpsLog.d(DpsLogCategory.ARTICLE_UPDATE, "Synchronously updating article entitlements for %s", _article.getId());
            return _article.refreshEntitlements();
         }
      };

      // The array order fixes the sequence of steps handed to OperationList.
      return new OperationListItem[]{articleRefresh, refreshCollectionEntitlements, refreshArticleProductIds, refreshArticleEntitlements};
   }

   @Override
   public String getThreadDescription() {
      // The article id labels the thread that runs this list.
      return _article.getId();
   }
}
