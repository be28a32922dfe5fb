package org.fenverel.adventistreview.collectionview.gesture;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing dependencies for
 * {@link org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector}.
 */
public final class DpsGestureDetector$$InjectAdapter extends Binding<DpsGestureDetector> implements Provider<DpsGestureDetector> {
  /**
   * These hold the constructor arguments and are filled by attach().
   */
  private Binding<Context> context;
  private Binding<DpsGestureListener> listener;

  /**
   * Creates a binding for {@code DpsGestureDetector} type.
   */
  public DpsGestureDetector$$InjectAdapter() {
    // Provides DpsGestureDetector under its type name. True marks it a singleton, matching
    // @Singleton on the class.
    super("org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector", "members/org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector", true, org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector.class, getClass().getClassLoader());
    listener = (Binding<DpsGestureListener>) linker.requestBinding("org.fenverel.adventistreview.collectionview.gesture.DpsGestureListener", org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are listed as get bindings because they are constructor arguments, not injected fields.
    getBindings.add(context);
    getBindings.add(listener);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<DpsGestureDetector>}.
   */
  @Override
  public org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector get() {
    // A null listener from the graph makes this constructor throw IllegalArgumentException.
    org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector result = new org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector(context.get(), listener.get());
    return result;
  }
}
