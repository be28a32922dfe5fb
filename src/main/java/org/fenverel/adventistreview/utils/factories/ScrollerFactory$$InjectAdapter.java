/*
 * Dagger binding that provides ScrollerFactory by calling its no-argument constructor. It has no
 * dependencies, so it needs no attach step, and the true constructor flag marks the binding as
 * singleton-scoped.
 */
package org.fenverel.adventistreview.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ScrollerFactory$$InjectAdapter extends Binding<ScrollerFactory> implements Provider<ScrollerFactory> {

  public ScrollerFactory$$InjectAdapter() {
    super("org.fenverel.adventistreview.utils.factories.ScrollerFactory", "members/org.fenverel.adventistreview.utils.factories.ScrollerFactory", true, ScrollerFactory.class);
  }

  @Override
  public ScrollerFactory get() {
    ScrollerFactory result = new ScrollerFactory();
    return result;
  }

}
