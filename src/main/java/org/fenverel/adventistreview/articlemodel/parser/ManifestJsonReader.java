/*
 * Parses an article's manifest.json stream into a ManifestJsonDescriptor with one ObjectMapper
 * that every call of the singleton shares.
 */
package org.fenverel.adventistreview.articlemodel.parser;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.vo.ManifestJsonDescriptor;

/**
 * Reads an article's manifest.json.
 */
@Singleton
public class ManifestJsonReader
{
	private final ObjectMapper _objectMapper = new ObjectMapper();

	@Inject
	public ManifestJsonReader()
	{
	}

	/** Reads the stream, which is closed afterwards. */
	public ManifestJsonDescriptor readManifestJson( InputStream in ) throws IOException
	{
		try
		{
			return _objectMapper.readValue( in, ManifestJsonDescriptor.class );
		}
		finally
		{
			// Closing in finally means the stream is closed when parsing throws as well.
			in.close();
		}
	}
}
