/*
 * Lets the Dagger object graph inject the logging service into any
 * AbstractArticleDownloadOperation subclass after it is built. attach resolves the logging service
 * binding and the FileListDownloadOperation members binding. getDependencies reports both as
 * members dependencies, and injectMembers sets the field before delegating upward. The provide key
 * is null because the class is abstract and cannot be constructed by the graph.
 */
package org.fenverel.adventistreview.operation.article;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.logging.LoggingService;
import org.fenverel.adventistreview.operation.FileListDownloadOperation;

/**
 * A {@code dagger.internal.Binding<AbstractArticleDownloadOperation>} implementation which satisfies
 * JIT binding lookups in Dagger implementation by the ObjectGraph.
 * This binding uses Field/Constructor/Method injection.
 */
public final class AbstractArticleDownloadOperation$$InjectAdapter
    extends Binding<AbstractArticleDownloadOperation>
    implements MembersInjector<AbstractArticleDownloadOperation> {
  private Binding<LoggingService> _loggingService;
  private Binding<FileListDownloadOperation> supertype;

  public AbstractArticleDownloadOperation$$InjectAdapter() {
    // Members-only binding keyed by the abstract class's members key, with the singleton flag
    // false.
    super(null, "members/org.fenverel.adventistreview.operation.article.AbstractArticleDownloadOperation", false, AbstractArticleDownloadOperation.class);
  }

  @Override public void attach(Linker linker) {
    _loggingService = (Binding<LoggingService>) linker.requestBinding("org.fenverel.adventistreview.logging.LoggingService", AbstractArticleDownloadOperation.class, getClass().getClassLoader());
    // The supertype here is FileListDownloadOperation, not Operation, so injection walks one level
    // at a time up the hierarchy.
    supertype = (Binding<FileListDownloadOperation>) linker.requestBinding("members/org.fenverel.adventistreview.operation.FileListDownloadOperation", AbstractArticleDownloadOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_loggingService);
    // Listing the supertype binding makes the graph link the whole superclass chain before this
    // adapter is used.
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractArticleDownloadOperation object) {
    object._loggingService = _loggingService.get();
    // Fields are set from the most derived class upward: this logging service first, then
    // FileListDownloadOperation's members.
    supertype.injectMembers(object);
  }

}
