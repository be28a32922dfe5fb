/*
 * Dagger binding that provides StreamFactory through its no-argument constructor. With no
 * dependencies there is nothing to attach, and the true flag marks the binding as
 * singleton-scoped.
 */
package org.fenverel.adventistreview.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class StreamFactory$$InjectAdapter extends Binding<StreamFactory> implements Provider<StreamFactory> {

  public StreamFactory$$InjectAdapter() {
    super("org.fenverel.adventistreview.utils.factories.StreamFactory", "members/org.fenverel.adventistreview.utils.factories.StreamFactory", true, StreamFactory.class);
  }

  @Override
  public StreamFactory get() {
    StreamFactory result = new StreamFactory();
    return result;
  }

}
