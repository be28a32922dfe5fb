/*
 * Turns JSON streams from the delivery service into ElementsDescriptor or ArticleDescriptor
 * objects through one shared Jackson ObjectMapper. The two typed methods only choose the class for
 * the generic parse, and every IOException is wrapped, so callers handle a single checked
 * exception type.
 */
package org.fenverel.adventistreview.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.vo.ArticleDescriptor;
import org.fenverel.adventistreview.model.vo.ElementsDescriptor;

/**
 * Reads the delivery service's JSON into descriptors.
 */
@Singleton
public class EntityDeliveryServiceParser
{
	/**
	 * Unknown JSON properties are ignored instead of failing the read, so fields a descriptor does
	 * not declare are simply dropped.
	 */
	private final ObjectMapper _mapper = new ObjectMapper().configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );

	@Inject
	public EntityDeliveryServiceParser()
	{
	}

	public ElementsDescriptor parseElements( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return parse( json, ElementsDescriptor.class );
	}

	public ArticleDescriptor parseArticle( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return parse( json, ArticleDescriptor.class );
	}

	/** Reads JSON into a descriptor of that type. */
	public <D> D parse( InputStream json, Class<D> type ) throws EntityDeliveryServiceParserException
	{
		try
		{
			return _mapper.readValue( json, type );
		}
		catch( IOException e )
		{
			// The original Jackson or stream IOException stays attached as the cause.
			throw new EntityDeliveryServiceParserException( e );
		}
	}
}
