/*
 * Lets the Dagger object graph build and fill Article instances. attach asks the linker for
 * bindings of the three injected instance fields and for the members binding of ContentElement,
 * and getDependencies reports those same four bindings as members-injection dependencies. get
 * creates an Article through its package-private constructor and passes it to injectMembers.
 * injectMembers sets the three fields and then has the ContentElement binding fill the inherited
 * ones. attach must run before get or injectMembers, because the binding fields stay null until
 * then.
 */
package org.fenverel.adventistreview.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.FileUtils;

/**
 * A manifest of {@code Binding}s for the fields of the {@code Article} class.
 */
public final class Article$$InjectAdapter extends Binding<Article> implements MembersInjector<Article>, Provider<Article> {
	private Binding<EntityDeliveryServiceParser> _entityParser;
	private Binding<SignalFactory> _signalFactory;
	private Binding<FileUtils> _fileUtils;
	private Binding<ContentElement> supertype;

	/**
	 * The first key names the provided type; the second is the members-injection key, the same
	 * form this adapter uses when it asks for ContentElement.
	 */
	public Article$$InjectAdapter() {
		super("org.fenverel.adventistreview.model.Article", "members/org.fenverel.adventistreview.model.Article", false, Article.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach( final Linker linker ) {
		_entityParser = (Binding<EntityDeliveryServiceParser>) linker.requestBinding( "org.fenverel.adventistreview.utils.EntityDeliveryServiceParser", Article.class, getClass().getClassLoader() );
		_signalFactory = (Binding<SignalFactory>) linker.requestBinding( "org.fenverel.adventistreview.signal.SignalFactory", Article.class, getClass().getClassLoader() );
		_fileUtils = (Binding<FileUtils>) linker.requestBinding( "org.fenverel.adventistreview.utils.FileUtils", Article.class, getClass().getClassLoader() );
		supertype = (Binding<ContentElement>) linker.requestBinding( "members/org.fenverel.adventistreview.model.ContentElement", Article.class, getClass().getClassLoader(), false, true );
	}

	@Override
  @SuppressWarnings( "rawtypes" )
	public void getDependencies( final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings ) {
		injectMembersBindings.add( _entityParser );
		injectMembersBindings.add( _signalFactory );
		injectMembersBindings.add( _fileUtils );
		injectMembersBindings.add( supertype );
	}

	@Override
	public Article get() {
		final Article result = new Article();
		injectMembers( result );
		return result;
	}

	@Override
	public void injectMembers( final Article object ) {
		object._entityParser = _entityParser.get();
		object._signalFactory = _signalFactory.get();
		object._fileUtils = _fileUtils.get();
		// Runs after Article's own fields are set, so the fields declared on ContentElement are
		// filled last.
		supertype.injectMembers( object );
	}
}
