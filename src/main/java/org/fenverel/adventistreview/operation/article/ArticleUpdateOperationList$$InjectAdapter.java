package org.fenverel.adventistreview.operation.article;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.collectionview.controller.ArticleViewUtils;
import org.fenverel.adventistreview.operation.OperationList;

/**
 * A binding representing an injection of members to a class. Injects the {@code @Inject}
 * annotated {@code _articleViewUtils} field and delegates the rest to the supertype's members binding.
 * 
 * @see #getDependencies(Set, Set)
 * @see #injectMembers(ArticleUpdateOperationList)
 */
public final class ArticleUpdateOperationList$$InjectAdapter extends Binding<ArticleUpdateOperationList> implements MembersInjector<ArticleUpdateOperationList> 
{
	private Binding<ArticleViewUtils> _articleViewUtils;
	private Binding<OperationList> supertype;

	/** Creates a member injection binding. */
	public ArticleUpdateOperationList$$InjectAdapter() {
		// There is no provider key because the class is only member-injected; false marks the
		// binding as not a singleton.
		super(null, "members/org.fenverel.adventistreview.operation.article.ArticleUpdateOperationList", false, ArticleUpdateOperationList.class);
	}

	/** Used internally to link bindings/provider. */
	@Override
	public void attach(Linker linker)
	{
		_articleViewUtils = (Binding<ArticleViewUtils>)linker.requestBinding("org.fenverel.adventistreview.collectionview.controller.ArticleViewUtils", ArticleUpdateOperationList.class, getClass().getClassLoader());
		// This is requested with mustHaveInjections false and library true, so OperationList may
		// have no injectable members of its own.
		supertype = (Binding<OperationList>) linker.requestBinding("members/org.fenverel.adventistreview.operation.OperationList", ArticleUpdateOperationList.class, getClass().getClassLoader(), false, true);
	}

	/** Adds the binding's dependencies to the given sets. */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Both are member bindings. Nothing goes into getBindings because construction is not
		// injected.
		injectMembersBindings.add(_articleViewUtils);
		injectMembersBindings.add(supertype);
	}

	/** Injects any {@code @Inject} annotated fields in the given instance, and all its supertypes. */
	@Override
	public void injectMembers(ArticleUpdateOperationList object)
	{
		// attach must have run first, or these bindings are still null. This class's field is set
		// before the supertype's members.
		object._articleViewUtils = _articleViewUtils.get();
		supertype.injectMembers(object);
	}

}
