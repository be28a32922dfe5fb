package org.fenverel.adventistreview.articlemodel;

/**
 * One page (zero-based) of a PDF file of the article.
 */
public class PdfAsset extends Asset
{
	public int page;
}
