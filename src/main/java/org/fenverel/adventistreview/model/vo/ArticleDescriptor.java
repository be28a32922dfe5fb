package org.fenverel.adventistreview.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.util.List;

import org.fenverel.adventistreview.articlemodel.Dimension;
import org.fenverel.adventistreview.articlemodel.LayoutType;
import org.fenverel.adventistreview.model.Tile;
import org.fenverel.adventistreview.utils.Version;

/**
 * An article. Every field is null when not given, so updateWith changes only what was sent. The
 * delivery JSON gives the plain values and the "contentUrl", "articleFolio" and "productIds"
 * links; a fit-to-screen article's own article.json gives its tiles, layout policy and
 * dimensions. Format version and root are never read from JSON.
 */
public class ArticleDescriptor extends ContentDescriptor
	{
	public Integer pages;
	public String accessState;
	public Boolean hideFromBrowsePage;
	public Boolean isSmoothscrolling;
	public Boolean isLegacyFolioFormat;
	public Boolean isMigrated;
	public Boolean isParsed;
	public Boolean isTrustedContent;
	public Boolean isFitToScreen;
	public Boolean isServedFromPhoneGap;
	public String articleText;
	public String adType;
	public String adCategory;

	public List<Tile> tiles;
	public LayoutType layoutPolicy;
	public Dimension dimensions;
	@JsonIgnore public Version formatVersion;
	@JsonIgnore public File root;
	}
