/*
 * Runs MongoJournalStore against an in-memory Mongo server. It inserts a journal, reads a copy as
 * a processor would, saves a newer version, clears the flag with the stale copy and checks that
 * the newer version is still listed as dirty. A second clear with the current copy then empties
 * the dirty list.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo;

import static org.junit.Assert.assertEquals;

import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.mongodb.core.convert.CustomConversions;
import org.springframework.data.mongodb.core.convert.DefaultDbRefResolver;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.mapping.MongoMappingContext;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.pci.common.store.service.TagReadConverter;
import pl.edu.sybeto.pci.common.store.service.TagWriteConverter;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.dirty.DirtyObject;
import pl.edu.sybeto.pci.repository.entity.store.tag.TagUtils;

/**
 * The dirty object processor clears the flag of the version it processed: a record saved again
 * meanwhile stays dirty, and the clearing goes on without an error.
 */
public class DirtyFlagClearingTest {

    /**
     * Each test instance gets a fresh in-memory server, which tearDown stops.
     */
    private final MongoServer mongoServer = new MongoServer(new MemoryBackend());

    @After
    public void tearDown() {
        mongoServer.shutdownNow();
    }

    @Test
    public void aRecordChangedSinceItWasReadStaysDirty() throws Exception {
        SimpleMongoDbFactory factory = new SimpleMongoDbFactory(new MongoClient(new ServerAddress(mongoServer.bind())), "test");
        MongoMappingContext mapping = new MongoMappingContext();
        MappingMongoConverter converter = new MappingMongoConverter(new DefaultDbRefResolver(factory), mapping);
        // The tag read and write converters are registered before afterPropertiesSet, which
        // initialises the converter with them.
        converter.setCustomConversions(new CustomConversions(Arrays.asList(new TagReadConverter(), new TagWriteConverter())));
        converter.afterPropertiesSet();
        MongoJournalStore store = new MongoJournalStore();
        // These fields are set by name, the way injection would fill them.
        ReflectionTestUtils.setField(store, "mongoTemplate", new MongoTemplate(factory, converter));
        ReflectionTestUtils.setField(store, "tagUtils", new TagUtils());

        Journal journal = new Journal("Journal", "1234-5678");
        store.insert(journal);
        // processed holds the version as first stored, before the rename.
        Journal processed = store.findById(journal.getId());
        journal.setTitle("Journal, renamed");
        store.save(journal);

        // Clearing with the old version must leave the renamed record dirty.
        store.clearDirtyFlag(processed);

        int dirty = 0;
        for (DirtyObject<Journal> object : store.iterateDirty()) {
            assertEquals("Journal, renamed", object.getObject().getTitle());
            dirty++;
        }
        // Exactly one record stays dirty, and it is the renamed one.
        assertEquals(1, dirty);
        store.clearDirtyFlag(journal);
        // Clearing with the current version leaves nothing dirty.
        assertEquals(false, store.iterateDirty().iterator().hasNext());
    }
}
