/*
 * Holds one page range of a collection's ordered element list as an ORMLite row, fetches further
 * pages over HTTP and splices them into its list. loadMore picks the next or prev link, requests
 * it and parses the body into an ElementsDescriptor. consumeDescriptor then turns the descriptor
 * into content and collection elements, renumbers indices, persists in batches, updates the paging
 * links, asks the chunk list to merge overlaps and persists the chunk itself. handleUpdate
 * notifies the chunk list and dispatches the elements-added signal. A read/write lock guards the
 * links and persistence flags, and _elementsLock guards both element lists.
 */
package org.fenverel.adventistreview.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

import org.fenverel.adventistreview.ViewerExceptionCode;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.joins.LayoutCardTemplate;
import org.fenverel.adventistreview.model.vo.ArticleDescriptor;
import org.fenverel.adventistreview.model.vo.BannerDescriptor;
import org.fenverel.adventistreview.model.vo.CollectionDescriptor;
import org.fenverel.adventistreview.model.vo.ContentDescriptor;
import org.fenverel.adventistreview.model.vo.ElementsDescriptor;
import org.fenverel.adventistreview.model.vo.LinkDescriptor;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationOwnerDelegate;
import org.fenverel.adventistreview.operation.VersionedEntityMimeTypes;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.persistence.Persistent;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.signal.collection.ISignalingPagedChunk;
import org.fenverel.adventistreview.utils.DatabaseUtils;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;
import org.fenverel.adventistreview.utils.ExceptionUtils;
import org.fenverel.adventistreview.utils.HttpUtils;
import org.fenverel.adventistreview.utils.ModificationKey;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;

/***
 * A PagedChunk is a logical chunk within a paged collection that can be downloaded and persisted to the database.
 * Chunks provide a paging structure on top of the raw feed ordered list for a collection. PagedChunks have a
 * totalSize, currentSize, and next/prev pages.
 */

@DatabaseTable
public class PagedChunk implements Persistent, ISignalingPagedChunk, Iterable<CollectionElement>
{
	/**
	 * Static collaborators are set by PagedChunk$$StaticInjection.inject and shared by every
	 * chunk.
	 */
	@Inject static ExceptionUtils _exceptionUtils;
	@Inject static HttpUtils _httpUtils;
	@Inject static SettingsService _settingsService;
	@Inject static EntityDeliveryServiceParser _entityParser;
	@Inject static SignalFactory _signalFactory;
	@Inject static PersistenceManager _persistenceManager;
	
	/**
	 * The write lock covers link setters, unpersist and operation registration; persist and the
	 * getters take the read lock.
	 */
	protected final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();
	protected final Lock _readLock = _lock.readLock();
	protected final Lock _writeLock = _lock.writeLock();
	
	/**
	 * Cached across all chunks once getDao has created it.
	 */
	static Dao<PagedChunk, String> _dao = null;
	/**
	 * This can be used to lock the database across multiple entities that are trying to write to the database.
	 */
	public static final Object DATABASE_LOCK = new Object();
	
	/**
	 * @return  The data access object to perform database operations on PagedChunk objects.
	 */
	public static Dao<PagedChunk, String> getDao() throws SQLException {
		// The first call creates the DAO through the persistence manager, and later calls reuse
		// it.
		if(_dao == null) {
			_dao = _persistenceManager.createDao(PagedChunk.class);
		}
		return _dao;
	}
	
	/**
	 * ORMLite assigns this id when the row is first created, so a chunk not yet written keeps the
	 * int default of 0.
	 */
	@DatabaseField(columnName="id", generatedId=true)
	protected int _id;

	/**
	 * Stored as the collection's id in collectionId, which is the same column getElements filters
	 * on.
	 */
	@DatabaseField(columnName="collectionId", foreign=true)
	private Collection _collection;
	
	@DatabaseField(columnName="prevPage")
	private String _prevPage;
	
	@DatabaseField(columnName="nextPage")
	private String _nextPage;

	/**
	 * Holds Integer.MAX_VALUE when the server gave no total count.
	 */
	@DatabaseField(columnName="totalSize")
	private int _totalSize;
	
	/**
	 * Set from the element count of the first page, or from the list size for list-based init.
	 */
	@DatabaseField(columnName="pageSize")
	private int _pageSize;
	
	/**
	 * Not a column, so every chunk read from the database starts false and postConstruct runs once
	 * for it.
	 */
	private boolean _hasPostConstructed = false;

	protected final Object _elementsLock = new Object();
	/**
	 * _persisted true means there is nothing to write. _unpersisted true means the row is deleted
	 * or must never be written.
	 */
	protected final AtomicBoolean _persisted = new AtomicBoolean(false);
	protected final AtomicBoolean _unpersisted = new AtomicBoolean(false);
	
	@Inject EntityFactory _entityFactory;
	
	private final AtomicBoolean _haveLoadedCurrentStateChangingOperation = new AtomicBoolean(false);
	
	// -------------------
	// Local paging state
	
	private boolean _isComplete = false;
	/**
	 * Kept in ascending index order; guarded by _elementsLock.
	 */
	private final LinkedList<CollectionElement> _elements = new LinkedList<CollectionElement>();
	/**
	 * False means the next getElements call replaces the list with rows from the database.
	 */
	private final AtomicBoolean _hasLoadedElements = new AtomicBoolean(false);
	
	/**
	 * Calls the static signal factory while the instance is being built, so static injection must
	 * already have run.
	 */
	private final SignalFactory.SignalImpl<ChunkElementsAddedData> _elementsAddedSignal = _signalFactory.createSignal(); 
	
	/**
	 * Subset of _elements whose isViewable is true, rebuilt only by updateViewableElementsList.
	 */
	private final LinkedList<CollectionElement> _viewableElements = new LinkedList<CollectionElement>();
	private AtomicBoolean _hasLoadedViewableElements = new AtomicBoolean(false);
	
	private final OperationOwnerDelegate _operationOwnerDelegate = new OperationOwnerDelegate(null);
	
	@Inject DatabaseUtils _databaseUtils;
	@Inject BackgroundExecutor _executor;
	/**
	 * Owning chunk list; it is null for database-loaded chunks until postConstruct takes it from
	 * the collection.
	 */
	private IChunkList _chunks;
	
	/**
	 * Used for chunks loaded from storage, whose state already matches the row; elements stay
	 * unloaded until first asked for.
	 */
	public PagedChunk()
	{
		_persisted.set(true);
	}
	
	/**
	 * The element list starts empty and counts as loaded, so no database query runs. Passing
	 * persisted=false sets _unpersisted, which makes persist skip the write.
	 */
	public PagedChunk(CollectionChunks chunks, boolean persisted) {
		_haveLoadedCurrentStateChangingOperation.set(true);
		_chunks = chunks;
		_collection = chunks.getCollection();
		_unpersisted.set(!persisted);
		_hasLoadedElements.set(true);
	}
	
	// Initialize the chunk with its page initial elements details.
	public void init(ElementsDescriptor elementsDesc) {
		// Consumes the page as INIT, so both links are set; handleUpdate then notifies the chunk
		// list but dispatches no signal.
		PagedChunkUpdater chunkUpdater = consumeDescriptor(elementsDesc, LoadMoreOption.INIT);
		handleUpdate(chunkUpdater);
		
		// A missing total is treated as unbounded.
		if(elementsDesc.totalNumberOfItems != null) {
			_totalSize = elementsDesc.totalNumberOfItems;
		}
		else {
			_totalSize = Integer.MAX_VALUE;
		}
		// Counts every descriptor, including ones skipped for lacking a card template, so it can
		// exceed the number of elements added.
		_pageSize = elementsDesc.elements.size();
		// consumeDescriptor already persisted the row, so this marks the new sizes for the next
		// persist.
		_persisted.set(false);
	}
	
	// Initialize the chunk with its page initial elements details.
	public void init(List<CollectionElement> elements) {
		// Marking the list loaded stops a later getElements from overwriting these elements with
		// database rows.
		synchronized(_elementsLock) {
			_hasLoadedElements.set(true);
			
			_elements.clear();
			_elements.addAll(elements);
		}
		// Both sizes come from the list. For example, 12 elements give totalSize 12 and pageSize
		// 12.
		_totalSize = _elements.size();
		_pageSize = _totalSize;
		_persisted.set(false);
	}
	
	public int getId() {
		_readLock.lock();
		try {
			return _id;
		}
		finally {
			_readLock.unlock();
		}
	}
	
	public String getPrevPage() {
		_readLock.lock();
		try {
			return _prevPage;
		}
		finally {
			_readLock.unlock();
		}
	}
	
	public void setPrevPage(String prevPage) {
		_writeLock.lock();
		try {
			_prevPage = prevPage;
			// Clearing the flag makes the next persist write the row again.
			_persisted.set(false);
		}
		finally {
			_writeLock.unlock();
		}
	}

	public String getNextPage() {
		_readLock.lock();
		try {
			return _nextPage;
		}
		finally {
			_readLock.unlock();
		}
	}
	
	public void setNextPage(String nextPage) {
		_writeLock.lock();
		try {
			_nextPage = nextPage;
			_persisted.set(false);
		}
		finally {
			_writeLock.unlock();
		}
	}

	@Override public void postConstruct()
	{
		_hasPostConstructed = true;
		// Chunks read from the database have no chunk list of their own, so they borrow the
		// collection's.
		if (_chunks == null && _collection != null)
		{
			_chunks = _collection.getChunks();
		}
	}
	
	@Override public boolean shouldPostConstruct()
	{
		return !_hasPostConstructed;
	}

	/**
	 * Returns without writing when there is no collection or the collection is a search.
	 */
	public void persist() throws SQLException {
		if (null == _collection)
		{
			return;
		}

		if (_collection.isSearch())
		{
			return;
		}
		
		_readLock.lock();
		try {
			// getAndSet marks the chunk clean before the write, so a concurrent caller sees true
			// and skips it. Chunks flagged _unpersisted are never written.
			if(!_persisted.getAndSet(true) && !_unpersisted.get()) {
				// DATABASE_LOCK serializes writes across all chunks.
				synchronized(DATABASE_LOCK) {
					try {
						getDao().createOrUpdate(this);
					} catch (SQLException e) {
						// Not written, so the next persist tries again.
						_persisted.set(false);
						throw e;
					}
				}
			}
		}
		finally {
			_readLock.unlock();
		}
	}
	
	public void unpersist() throws SQLException {
		if (null == _collection)
		{
			return;
		}
		
		if (_collection.isSearch())
		{
			return;
		}
		
		_writeLock.lock();
		try {
			// Only the first call deletes the row; later calls do nothing.
			if(!_unpersisted.getAndSet(true)) {
				synchronized(DATABASE_LOCK) {
					//Delete the PagedChunk
					getDao().delete(this);
				}
				// Marking the chunk clean also stops persist from writing the deleted row again.
				_persisted.set(true);
			}
		}
		finally {
			_writeLock.unlock();
		}
	}

	//======================================================================
	// Public Paged Collection interface
	//======================================================================
	
	public LinkedList<CollectionElement> getElements() {
		synchronized(_elementsLock) {
			// getAndSet runs before the query, so a failed query is logged and not retried, and
			// the list keeps its earlier contents.
			if(!_hasLoadedElements.getAndSet(true)) {
				synchronized(CollectionElement.DATABASE_LOCK) {
					// If not already loaded then reload elements from database.
					try {
						// Rows are selected by this collection and this chunk's id, in ascending
						// index order.
						List<CollectionElement> elements = CollectionElement.getDao().queryBuilder()
								.orderBy("index", true).where().eq("collectionId", _collection).and().eq("chunkId", _id).query();
						
						_elements.clear();
						_elements.addAll(elements);
					} catch (SQLException e) {
						DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load CollectionElements for Collection: " + _collection);
					}
				}
			}
		}
		// Returns the live list, not a copy, so callers outside _elementsLock can see concurrent
		// inserts; getElementsClone gives a snapshot.
		return _elements;
	}
	
	public List<CollectionElement> getElementsClone() {
		synchronized(_elementsLock) {
			// The copy is made while holding the lock; the nested synchronized block in
			// getElements works because Java monitors are reentrant.
			return new ArrayList<CollectionElement>(getElements());
		}
	}

	public LinkedList<CollectionElement> getViewableElements() {
		synchronized(_elementsLock) {
			// Built once on first access; after that only consumeDescriptor refreshes it, through
			// updateViewableElementsList.
			if(!_hasLoadedViewableElements.getAndSet(true)) {
				updateViewableElementsList();
			}
		}
		return _viewableElements;
	}
	
	void updateViewableElementsList() {
		synchronized(_elementsLock) {
			_viewableElements.clear();
			for(CollectionElement ce : getElements()) {
				if (ce.isViewable()) {
					_viewableElements.add(ce);
				}
			}
		}
	}

	@Override
	public int currentSize() {
		// May trigger the lazy database load.
		return getElements().size();
	}
	
	@Override public int currentViewableSize() {
		return getViewableElements().size();
	}

	@Override
	public int totalSize() {
		// Can be Integer.MAX_VALUE when the total is unknown.
		return _totalSize;
	}

	@Override
	public int pageSize() {
		return _pageSize;
	}
	
	@Override public boolean isEmpty() { 
		return getElements().isEmpty();
	}
	
	@Override public CollectionElement getViewableElement(int index) {
		// Indexes the viewable list, not _elements, and throws IndexOutOfBoundsException past its
		// end.
		return getViewableElements().get(index);
	}
	
	@Override public Iterator<CollectionElement> iterator() {
		return getElements().iterator();
	}
	
	// Once complete, the chunk stays complete.
	@Override public boolean isComplete() {
		// Latches: once both links are null the result stays true, even if a link is later set.
		if (!_isComplete) {
			_isComplete = getPrevPage() == null && getNextPage() == null;
		}
		return _isComplete;
	}
	
	@Override
	public void loadMore(ModificationKey key, LoadMoreOption option) throws DistributionException {
		// The key must match what the operation delegate holds for the registered operation.
		if(!validateKey(key)) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		
		// Any option other than NEXT, including INIT, follows the prev link.
		String loadMore = (option == LoadMoreOption.NEXT) ? getNextPage() : getPrevPage();

		// A null link means there is nothing more in that direction, and the method returns
		// without a request.
		if(loadMore != null) {
			DpsLog.d(DpsLogCategory.CHUNKS, "Attempting to load more chunks in direction %s for collection \"%s\"", option, (_collection == null) ? null : _collection.getName());
			
			// query with the appropriate query according to whether it's a search
			Request request = null;
			try {
				// Create HTTP Get request.
				Request.Builder builder = _httpUtils.createRequestBuilder()
								.url(_settingsService.createDeliveryUrl(loadMore));
				request = OkHttp2Instrumentation.build(builder);
				
				// Search collections ask for the search elements media type; other collections ask
				// for the view elements type.
				String mimeType = _collection.isSearch() ? VersionedEntityMimeTypes.SEARCH_ELEMENTS : VersionedEntityMimeTypes.VIEW_ELEMENTS; 
				request = _httpUtils.addMimeType(request, mimeType);
				
				// Send the request to the server.
				OkHttpClient client = _httpUtils.getHttpClient();
				Call c = OkHttp2Instrumentation.newCall(client, request);
				// execute is synchronous and blocks the calling thread until the response arrives.
				Response response = c.execute();
				ResponseBody responseBody = response.body();
				try {
					// Check that the response was a success.
					if(!response.isSuccessful())
						throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "There was a problem requesting a page from a paged collection", null, request.url(), response.code());
				
					// Get response from entity.
					ElementsDescriptor elementsDesc = _entityParser.parseElements(responseBody.byteStream());
					// The caller's option decides where elements are inserted and which link is
					// updated.
					PagedChunkUpdater chunkUpdater = consumeDescriptor(elementsDesc, option);
					handleUpdate(chunkUpdater);
				}
				finally {
					// The body is closed on every path, and errors from close are ignored.
					if(responseBody != null) {
						try { responseBody.close(); } catch (IOException e) { }
					}
				}
			}
			catch(IOException e) {
				// IO failures are converted to DistributionException by the exception utils.
				throw _exceptionUtils.convertIOException(e);
			} catch (EntityDeliveryServiceParserException e) {
				// request is always set before parsing, so its url is available here.
				throw new DistributionException(ViewerExceptionCode.PARSE_ERROR, "EntityDeliveryServiceParserException when parsing a page from a paged collection", e, request.url(), -1);
			}
		}
	}
	
	/**
	 * Requests the elements around a known element path from the delivery service.
	 * @param elementPath The delivery path of the element to load around.
	 * @return The response ElementsDescriptor from querying around the element path.
	 * @throws Throwable
	 */
	public static ElementsDescriptor loadAt(String elementPath) throws Throwable
	{
		// Touches no chunk state and only returns the parsed descriptor for the caller to use.
		Request request = null; 
		ElementsDescriptor elementsDesc = null; 
		try {
			DpsLog.d(DpsLogCategory.CHUNKS, "Loading via FindElement around element \"%s\"", elementPath);
			
			// Create HTTP Get request.
			Request.Builder builder = _httpUtils.createRequestBuilder()
					.url(_settingsService.createDeliveryUrl(elementPath));

			request = OkHttp2Instrumentation.build(builder);
			
			// Send the request to the server.
			OkHttpClient client = _httpUtils.getHttpClient();
			Call c = OkHttp2Instrumentation.newCall(client, request);
			Response response = c.execute();
			ResponseBody body = response.body();
			try {
				// Check that the response was a success.
				if(response.isSuccessful()) {
					// Get response from entity.
					elementsDesc = _entityParser.parseElements(body.byteStream());
				} 
				else if(response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
					// A 404 maps to NOT_FOUND and any other failure to BAD_RESPONSE; both wrap an
					// empty IOException.
					throw new DistributionException(ViewerExceptionCode.NOT_FOUND, "Http request failed", new IOException(), 
						(request != null) ? request.url() : null, response.code());
				}
				else {
					throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Http request failed", new IOException(), 
							(request != null) ? request.url() : null, response.code());
				}
			}
			finally {
				if(body != null) {
					try { body.close(); } catch (IOException e) { }
				}
			}
		}
		catch(IOException e) {
			throw _exceptionUtils.convertIOException(e);
		} catch (EntityDeliveryServiceParserException e) {
			throw new DistributionException(ViewerExceptionCode.PARSE_ERROR, "EntityDeliveryServiceParserException when parsing a page from a paged collection", e, request.url(), -1);
		}
		// The result is non-null only when the response succeeded.
		return elementsDesc;
	}
	
	
	//======================================================================
	// Update through signals
	//======================================================================
	
	
	public Signal<ChunkElementsAddedData> getElementsAddedSignal() { return _elementsAddedSignal; }

	/**
	 * Turns a page descriptor into collection elements spliced into this chunk, and records the
	 * added range on the returned updater.
	 */
	private PagedChunkUpdater consumeDescriptor(ElementsDescriptor elementsDesc, LoadMoreOption option)
	{
		DpsLog.d(DpsLogCategory.CHUNKS, "Consuming elements descriptor containing %d elements and using option %s", elementsDesc.elements.size(), option);
		PagedChunkUpdater chunkUpdater = new PagedChunkUpdater(this, option);
		
		LinkedList<CollectionElement> collectionElementsAdded = new LinkedList<CollectionElement>();
		List<ContentElement> pagedElementsAdded = new ArrayList<ContentElement>();
		// Recovers each element's descriptor later. Because it is a HashMap, an element returned
		// twice keeps its last descriptor while appearing twice in the list.
		Map<ContentElement, ContentDescriptor> elementsAddedMap = new HashMap<ContentElement, ContentDescriptor>();

		// Convert ContentDescriptors to ContentElements
		for (ContentDescriptor descriptor : elementsDesc.elements) {
			// Create content element based on the descriptor type:
			ContentElement<?> elementToAdd = null;
			// Descriptors other than article, collection or banner produce no element and are
			// dropped.
			if (descriptor instanceof ArticleDescriptor) {
				elementToAdd = _entityFactory.getOrCreateArticle((ArticleDescriptor)descriptor);

			} else if (descriptor instanceof CollectionDescriptor) {
				elementToAdd = _entityFactory.getOrCreateFilteredCollection((CollectionDescriptor)descriptor);

			} else if (descriptor instanceof BannerDescriptor) {
				elementToAdd = _entityFactory.getOrCreateBanner((BannerDescriptor)descriptor);
			}

			if (elementToAdd != null) {
				// The factory has already created the element by this point, but it is left out
				// when there is no cardTemplate link.
				if (descriptor.links.get("cardTemplate") == null) {
					continue;
				}
				else {
					pagedElementsAdded.add(elementToAdd);
					elementsAddedMap.put(elementToAdd, descriptor);
				}
			}
		}
		
		if (pagedElementsAdded.isEmpty()) {
			DpsLog.d(DpsLogCategory.CHUNKS, "No valid elements were found in the descriptor. Not adding anything.");
		} else {
			// Remember the current boundary elements so the newly added range can be found afterwards
			CollectionElement firstElement = null;
			CollectionElement lastElement = null;
			// Same object as _elements, so the subList taken below is a view of the live list.
			LinkedList<CollectionElement> elements = getElements();
			if (null != elements && !elements.isEmpty()) {
				firstElement = elements.getFirst();
				lastElement = elements.getLast();
			}

			// NEXT and INIT start inserting at the current size; for example, with 5 existing
			// elements the new ones get indices 5, 6 and onward.
			int startIndex = 0;
			// For PREV with 3 new elements, existing indices 0..4 become 3..7 and are persisted
			// again, and the new elements take 0..2.
			if (LoadMoreOption.PREV == option) {
				// If adding to front, increment index of all elements by number added
				int offset = pagedElementsAdded.size();
				synchronized(_elementsLock) {
					for (CollectionElement element : getElements()) {
						int index = element.getIndex();
						element.setIndex(index + offset);
					}
					_databaseUtils.persistCollectionElementsInBatch(getElements());
				}
			} else {
				// Start at end if adding to the end
				startIndex = getElements().size();
			}

			// For each new content element added, add a collection element
			Map<String, CardTemplate> cardMap = new HashMap<String, CardTemplate>(); 
			// Maps each card template name in the collection layout to its template.
			for (LayoutCardTemplate layoutTemplate : _collection.getLayout().getCardTemplates())
			{
				CardTemplate template = layoutTemplate.getCardTemplate();
				cardMap.put(template.getName(), template);
			}

			for (ContentElement element : pagedElementsAdded) 
			{
				ContentDescriptor descriptor = elementsAddedMap.get(element);
				LinkDescriptor cardLink = descriptor.links.get("cardTemplate"); 
				// An entityName with no matching layout template passes a null template to the
				// factory.
				CardTemplate cardTemplate = cardMap.get(cardLink.otherData.get("entityName"));
				CollectionElement collectionElement = _entityFactory.createCollectionElement(_collection, element, _id, startIndex, descriptor.sortValue, cardTemplate);
				synchronized(_elementsLock) {
					// Inserting at startIndex keeps list position equal to index; for PREV the new
					// elements land at positions 0, 1 and 2.
					getElements().add(startIndex, collectionElement);
				}
				startIndex++;
				collectionElementsAdded.add(collectionElement);
			}

			// Content elements are written before the collection elements that refer to them.
			_databaseUtils.persistContentElementsInBatch(pagedElementsAdded);
			_databaseUtils.persistCollectionElementsInBatch(collectionElementsAdded);

			// INIT updates both links, NEXT only next and PREV only prev. A missing link becomes
			// null, which ends paging in that direction.
			if (LoadMoreOption.NEXT == option || LoadMoreOption.INIT == option) {
				LinkDescriptor next = null;
				if (null != elementsDesc.links && elementsDesc.links.containsKey("next")) {
					next = elementsDesc.links.get("next");
				}
				setNextPage(next != null ? next.href : null);
			}

			if (LoadMoreOption.PREV == option || LoadMoreOption.INIT == option) {
				LinkDescriptor prev = null;
				if (null != elementsDesc.links && elementsDesc.links.containsKey("prev")) {
					prev = elementsDesc.links.get("prev");
				}
				setPrevPage(prev != null ? prev.href : null);
			}

			// Merge with any overlapping chunk
			_chunks.mergeChunkIfOverlapped(chunkUpdater);
			
			// Persists after the merge. A failure is only logged, and the dirty flag is reset, so
			// a later persist retries.
			try {
				persist();
			} catch (SQLException e) {
				DpsLog.e(DpsLogCategory.DATABASE, e, "persist chunk failed");
			}
			
			// Finds the added range from the saved boundaries. For PREV with the old first element
			// now at index 3, the range is subList(0,3); for NEXT with the old last element at
			// index 4, it is subList(5,size). If the list was empty before, the whole list counts
			// as added.
			List<CollectionElement> elementsAdded = null;
			if (LoadMoreOption.PREV == option) {
				if (firstElement == null) elementsAdded = elements;
				else elementsAdded = elements.subList(0, firstElement.getIndex());
			} else {
				if (lastElement == null) elementsAdded = elements;
				else elementsAdded = elements.subList(lastElement.getIndex() + 1, elements.size());
			}
			
			// The viewable list is refreshed only when elements were added; the updater then
			// carries the range.
			if (elementsAdded.size() > 0) {
				updateViewableElementsList();
				chunkUpdater.elementsAdded = elementsAdded;
			}
		}
		
		return chunkUpdater;
	}
	
	
	
	
	
	//======================================================================
	// Operation coordinator
	//======================================================================
	
	@Override public Operation<?> getCurrentStateChangingOperation() {
		// Read without taking the lock.
		return _operationOwnerDelegate.getCurrentStateChangingOperation();
	}
	
	@Override public void registerOperation(Operation<?> operation) {
		// Registration and completion take the write lock so they never interleave with persist or
		// link reads.
		_writeLock.lock();
		try {
			_operationOwnerDelegate.registerOperation(operation);
		}
		finally {
			_writeLock.unlock();
		}
	}
	
	@Override public void operationComplete(Operation<?> operation) {
		_writeLock.lock();
		try {
			_operationOwnerDelegate.operationComplete(operation);
		}
		finally {
			_writeLock.unlock();
		}
	}
	
	@Override public boolean validateKey(ModificationKey key) {
		return _operationOwnerDelegate.validateKey(key);
	}
	
	@Override public String toString()
	{
		// Reads _elements directly, so this never triggers the database load.
		return new StringBuilder()
			.append("[").append(getClass().getSimpleName()).append(":").append(hashCode())
				.append(", collection=").append((_collection == null) ? null : _collection.getName())
				.append(", id=").append(_id)
				.append(", size:").append(_elements.size())
			.append("]").toString();
	}

	private void handleUpdate(PagedChunkUpdater updater)
	{
		// The chunk list is told of every update, INIT included.
		_chunks.handleUpdate(updater);

		// The signal fires only for NEXT or PREV with added elements. PREV reports FRONT and any
		// other option reports BACK.
		if (LoadMoreOption.INIT != updater.loadOption && updater.elementsAdded != null)
		{
			//assume LoadMoreOption will be NEXT or PREV if not INIT
			ChunkElementsAddedData addedData = new ChunkElementsAddedData(this, updater.elementsAdded,
					updater.loadOption == LoadMoreOption.PREV ? ChunkElementsAddedData.LocationAdded.FRONT : ChunkElementsAddedData.LocationAdded.BACK);
			_elementsAddedSignal.dispatch(addedData);
		}
	}
}
