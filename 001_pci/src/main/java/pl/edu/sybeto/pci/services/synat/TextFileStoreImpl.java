/*
 * Stores text records through the synat store client, each as a record whose text lives in a part
 * at path "data" and whose tags map to Tag objects. All reads go through fetchRecord(RecordId),
 * which the uid, tag, condition and history lookups reuse: they first list record ids, then fetch
 * each one. Each write is one batch that creates the record when it is absent, replaces its tags,
 * always adding the INDEX_ME tag, and adds or updates the text part.
 */
package pl.edu.sybeto.pci.services.synat;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.model.TagMapper;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.synat.api.services.store.PartType;
import pl.edu.sybeto.synat.api.services.store.StoreClient;
import pl.edu.sybeto.synat.api.services.store.model.AbstractRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordConditions;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.TextRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.batch.BatchBuilder;
import pl.edu.sybeto.synat.common.ListingResult;

/**
 * Implementation of the {@link TextFileStore} backed by the synat store client.
 * 
 *
 */
@Deprecated
public class TextFileStoreImpl implements TextFileStore {

	/**
	 * Path of the single part holding a record's text; reads and writes both use it, so records
	 * written under another path would fail to read as corrupted.
	 */
	public static final String PART_PATH = "data";

	public static final String UTF_8 = "UTF-8";
	
	private static final String[] STRING_ARRAY = new String[0];
	
	@Autowired
	private StoreClient storeClinet;
	
	
	@Override
	public SimpleTextRecord fetchRecord(String recordUid) {
		RecordId recordId = new RecordId(recordUid);
		return fetchRecord(recordId);
	}
	
	@Override
	public SimpleTextRecord fetchRecord(RecordId recordId) {
		Record record = storeClinet.fetchRecord(recordId);
		// A missing record yields null, but a record without a text part at PART_PATH is treated
		// as corrupted and throws.
		if (record==null) {
			return null;
		}
		
		AbstractRecordPart part = record.getParts().get(PART_PATH);
		if (part==null) {
			throw new RuntimeException("record ["+recordId+"] is corrupted, no data part");
		}
		if (!(part instanceof TextRecordPart)) {
			throw new RuntimeException("part for record ["+recordId+"] is not text part");
		}
		
		TextRecordPart textPart = (TextRecordPart) part;
		return new SimpleTextRecord(recordId.getUid(), textPart.getTextContent(), asProperties(record.getTags()));
	}


	@Override
	public SimpleTextRecord saveOrUpdate(String recordUid, String data, Set<Tag> properties) {
		RecordId recordId = new RecordId(recordUid);
		Record record = storeClinet.fetchRecord(recordId);
		
		BatchBuilder batchBuilder = storeClinet.createBatchBuilder();
		
		// A new record is added to the batch only when none exists; in both cases the onRecord
		// steps that follow set its tags and text.
		if (record==null) {
			batchBuilder.addRecord(recordId);
		} 
		// A null or empty tag set is replaced with a new one; otherwise INDEX_ME is added to the
		// caller's own set, and that same set goes into the returned record.
		if (CollectionUtils.isEmpty(properties)) {
			properties = Sets.newHashSet();
		} 
		if (!properties.contains(INDEX_ME_TAG)) {
			properties.add(INDEX_ME_TAG);
		}
		batchBuilder
				.onRecord(recordId)
				.replaceTags(asStringArray(properties))
				.addOrUpdateTextPart(PartType.SOURCE, PART_PATH, data);
		
		batchBuilder.execute();

		// The returned record is built from the inputs, not read back from the store.
		return new SimpleTextRecord(recordUid, data, properties);

	}

	@Override
	public SimpleTextRecord getOneByTag(Tag property) {
		// A limit of 2 is enough to tell one match from several without listing all of them.
		List<SimpleTextRecord> found = findByTag(property, 2);
		if (found.size()==0) {
			throw new ObjectNotFoundException("no records with property ["+property+"]");
		}
		if (found.size()>1) {
			throw new ObjectNotFoundException("more than one record with property ["+property+"]");
		}
		return found.get(0);
	}

	@Override
	public List<SimpleTextRecord> findByTag(Tag property, int limit) {
		Preconditions.checkArgument(property!=null);
		// The tag is matched by its toString form, the same form asStringArray writes when saving.
		RecordConditions condition = new RecordConditions().withTags(property.toString());
		return findByConditions(condition, limit);
	}
	
	@Override
	public List<SimpleTextRecord> fetchRecordHistory(String recordUid, int limit) {
		// Each listed version id is fetched in turn; since fetchRecord returns null for a missing
		// record, entries can be null.
		ListingResult<RecordId> ids = storeClinet.fetchRecordVersions(recordUid, limit);
		if (ids==null) {
			return Collections.emptyList();
		}
		List<SimpleTextRecord> ret = Lists.newArrayList(); 
		for (RecordId recordId : ids.getItems()) {
			ret.add(fetchRecord(recordId));
		}
		return ret;
	}

	
	@Override
	public List<SimpleTextRecord> findByConditions(RecordConditions conditions, int limit) {
		Preconditions.checkArgument(conditions!=null);
		// The limit goes to the listing call, then there is one fetch per id, so N matches cost
		// N+1 store calls.
		ListingResult<RecordId> listingResult = storeClinet.listRecords(conditions, limit);
		List<SimpleTextRecord> retList = Lists.newArrayList();
		if (listingResult==null) {
			return retList;
		}
		for (RecordId recordId : listingResult.getItems()) {
			retList.add(fetchRecord(recordId));
		}
		return retList;
	}
	
	/**
	 * Turns stored tag strings back into Tag objects via TagMapper; strings that map to equal tags
	 * collapse in the set.
	 */
	private Set<Tag> asProperties(Set<String> tags) {
		Set<Tag> props = Sets.newHashSet();
		for (String tag : tags) {
			props.add(TagMapper.fromString(tag));
		}
		return props;
	}
	
	private String[] asStringArray(Set<Tag> properties) {
		String[] tags = new String[properties.size()];
		int i = 0;
		for (Tag prop : properties) {
			tags[i++] = prop.toString();
		}
		return tags;
	}

	private String toString(InputStream stream) {
		try {
			return IOUtils.toString(stream, UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	private InputStream toInputStream(String data) {
		try {
			return IOUtils.toInputStream(data, UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}


}
