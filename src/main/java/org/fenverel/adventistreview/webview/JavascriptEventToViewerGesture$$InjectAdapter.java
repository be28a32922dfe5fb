/*
 * Injects the single DpsGestureDetector field of JavascriptEventToViewerGesture. attach resolves
 * the detector binding by class name, getDependencies reports it for linking, and injectMembers
 * copies its value into the field. The target class asks for this injection from its own
 * constructor.
 */
package org.fenverel.adventistreview.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector;

/**
 * A {@code Binder} of injection points.
 */
public final class JavascriptEventToViewerGesture$$InjectAdapter extends Binding<JavascriptEventToViewerGesture>
    implements MembersInjector<JavascriptEventToViewerGesture> {
  private Binding<DpsGestureDetector> _centralGestureDetector;

  public JavascriptEventToViewerGesture$$InjectAdapter() {
    // Members key only: the class is built elsewhere with a web view argument, and this binding
    // never creates it.
    super(null, "members/org.fenverel.adventistreview.webview.JavascriptEventToViewerGesture", false, org.fenverel.adventistreview.webview.JavascriptEventToViewerGesture.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _centralGestureDetector = (Binding<DpsGestureDetector>) linker.requestBinding("org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector", org.fenverel.adventistreview.webview.JavascriptEventToViewerGesture.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_centralGestureDetector);
  }

  @Override
  public void injectMembers(JavascriptEventToViewerGesture object) {
    object._centralGestureDetector = _centralGestureDetector.get();
  }

}
