package org.fenverel.adventistreview.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.vo.ArticleDescriptor;
import org.fenverel.adventistreview.model.vo.BannerDescriptor;
import org.fenverel.adventistreview.model.vo.CardTemplateDescriptor;
import org.fenverel.adventistreview.model.vo.CollectionDescriptor;
import org.fenverel.adventistreview.model.vo.ElementsDescriptor;
import org.fenverel.adventistreview.model.vo.LayoutDescriptor;
import org.fenverel.adventistreview.model.vo.PublicationDescriptor;

/**
 * Reads the delivery service's JSON into descriptors.
 */
@Singleton
public class EntityDeliveryServiceParser
{
	private final ObjectMapper _mapper = new ObjectMapper().configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );

	@Inject
	public EntityDeliveryServiceParser()
	{
	}

	public PublicationDescriptor parsePublication( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return parse( json, PublicationDescriptor.class );
	}

	public CollectionDescriptor parseCollection( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return parse( json, CollectionDescriptor.class );
	}

	public ElementsDescriptor parseElements( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return parse( json, ElementsDescriptor.class );
	}

	public ArticleDescriptor parseArticle( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return parse( json, ArticleDescriptor.class );
	}

	public BannerDescriptor parseBanner( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return parse( json, BannerDescriptor.class );
	}

	public LayoutDescriptor parseLayout( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return parse( json, LayoutDescriptor.class );
	}

	public CardTemplateDescriptor parseCardTemplate( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return parse( json, CardTemplateDescriptor.class );
	}

	private <D> D parse( InputStream json, Class<D> type ) throws EntityDeliveryServiceParserException
	{
		try
		{
			return _mapper.readValue( json, type );
		}
		catch( IOException e )
		{
			throw new EntityDeliveryServiceParserException( e );
		}
	}
}
