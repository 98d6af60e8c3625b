// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.services.index.solr;

import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.INDEXED;
import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.SORTABLE;
import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.STORED;
import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.TOKENIZED;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PreDestroy;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.DelegatingAnalyzerWrapper;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.collation.CollationDocValuesField;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.SortedSetDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.facet.FacetsCollector;
import org.apache.lucene.facet.FacetsCollectorManager;
import org.apache.lucene.facet.LabelAndValue;
import org.apache.lucene.facet.StringDocValuesReaderState;
import org.apache.lucene.facet.StringValueFacetCounts;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.StoredFields;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchNoDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.QueryBuilder;

import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.index.fulltext.document.FulltextIndexDocument;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.abstractimpl.AbstractFieldCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.BooleanCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.facet.Facet;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.facet.FacetParameters;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FacetResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FieldFacetResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.ResultField;
import pl.edu.sybeto.synat.api.services.index.fulltext.schema.FulltextIndexSchema;
import pl.edu.sybeto.synat.api.services.index.fulltext.schema.IndexSchemaFactory;
import pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata;

/**
 * An Apache Lucene index in the folder {@code indexPath}, with its fields built from the configured
 * schema factory: tokenized fields are analysed by StandardAnalyzer (no stop words), the other
 * indexed fields match whole values and can be faceted, sortable fields get a Polish collation key.
 */
public class SolrIndexService implements FulltextIndexService {

    private static final String INDEX_NAME = "pci";
    private static final String ID_FIELD = "__id";
    private static final String SORT_KEY_SUFFIX = "__sort";

    private IndexSchemaFactory indexSchemaFactory;
    private String indexPath;

    private FulltextIndexSchema schema;
    private Analyzer analyzer;
    private Directory directory;
    private IndexWriter writer;
    private SearcherManager searcherManager;

    public void setIndexSchemaFactory(IndexSchemaFactory indexSchemaFactory) {
        this.indexSchemaFactory = indexSchemaFactory;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    /** Opens (or creates) the index; called once at start-up. */
    public void initializeResources() {
        schema = indexSchemaFactory.buildSchema(INDEX_NAME);
        final Analyzer text = new StandardAnalyzer();
        final Analyzer keyword = new KeywordAnalyzer();
        analyzer = new DelegatingAnalyzerWrapper(Analyzer.PER_FIELD_REUSE_STRATEGY) {
            @Override
            protected Analyzer getWrappedAnalyzer(String field) {
                Metadata metadata = schema.getMetadata(field);
                return metadata != null && metadata.has(TOKENIZED) ? text : keyword;
            }
        };
        try {
            directory = FSDirectory.open(Paths.get(indexPath));
            writer = new IndexWriter(directory, new IndexWriterConfig(analyzer));
            searcherManager = new SearcherManager(writer, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @PreDestroy
    public void close() {
        try {
            searcherManager.close();
            writer.close();
            directory.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void addDocuments(FulltextIndexDocument... docs) {
        addDocuments(Arrays.asList(docs));
    }

    @Override
    public void addDocuments(Collection<? extends FulltextIndexDocument> docs) {
        try {
            for (FulltextIndexDocument doc : docs) {
                writer.updateDocument(new Term(ID_FIELD, doc.getId()), toLuceneDocument(doc));
            }
            commit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void deleteDocuments(String... ids) {
        try {
            for (String id : ids) {
                writer.deleteDocuments(new Term(ID_FIELD, id));
            }
            commit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void deleteAll() {
        try {
            writer.deleteAll();
            commit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void commit() throws IOException {
        writer.commit();
        searcherManager.maybeRefreshBlocking();
    }

    private Document toLuceneDocument(FulltextIndexDocument doc) {
        Document result = new Document();
        result.add(new StringField(ID_FIELD, doc.getId(), Field.Store.YES));
        for (Map.Entry<String, List<String>> field : doc.getFields().entrySet()) {
            String name = field.getKey();
            Metadata metadata = schema.getMetadata(name);
            if (metadata == null) {
                throw new IllegalArgumentException("field not in the index schema: " + name);
            }
            FieldType type = new FieldType();
            type.setStored(metadata.has(STORED));
            type.setTokenized(metadata.has(TOKENIZED));
            type.setOmitNorms(!metadata.has(TOKENIZED));
            type.setIndexOptions(!metadata.has(INDEXED) ? IndexOptions.NONE
                    : metadata.has(TOKENIZED) ? IndexOptions.DOCS_AND_FREQS_AND_POSITIONS : IndexOptions.DOCS);
            boolean facetable = metadata.has(INDEXED) && !metadata.has(TOKENIZED);
            for (String value : field.getValue()) {
                result.add(new Field(name, value, type));
                if (facetable) {
                    result.add(new SortedSetDocValuesField(name, new BytesRef(value)));
                }
            }
            if (metadata.has(SORTABLE)) {
                CollationDocValuesField sortKey = new CollationDocValuesField(name + SORT_KEY_SUFFIX,
                        Collator.getInstance(new Locale("pl")));
                sortKey.setStringValue(field.getValue().get(0));
                result.add(sortKey);
            }
        }
        return result;
    }

    @Override
    public FulltextSearchResults performSearch(FulltextSearchQuery query) {
        Query luceneQuery = toQuery(query.getCriteria());
        try {
            IndexSearcher searcher = searcherManager.acquire();
            try {
                int count = searcher.count(luceneQuery);
                int first = query.getFirst();
                // The limit may be 0 (count only) or Integer.MAX_VALUE (all), so it is clamped to the hits.
                int end = (int) Math.min((long) first + query.getLimit(), count);
                List<FulltextSearchResult> results = new ArrayList<FulltextSearchResult>();
                if (end > first) {
                    String orderField = query.getOrder().getField();
                    TopDocs top = orderField == null ? searcher.search(luceneQuery, end)
                            : searcher.search(luceneQuery, end, new Sort(new SortField(orderField + SORT_KEY_SUFFIX,
                                    SortField.Type.STRING, !query.getOrder().isAscending())), true);
                    StoredFields storedFields = searcher.storedFields();
                    for (int i = first; i < top.scoreDocs.length; i++) {
                        ScoreDoc hit = top.scoreDocs[i];
                        results.add(toResult(storedFields.document(hit.doc), hit.score));
                    }
                }
                FacetResult facetResult = query.getFacet() == null ? null
                        : facets(searcher, luceneQuery, query.getFacet());
                return new FulltextSearchResults(count, results, facetResult);
            } finally {
                searcherManager.release(searcher);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private FulltextSearchResult toResult(Document doc, float score) {
        Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        for (IndexableField field : doc.getFields()) {
            if (!ID_FIELD.equals(field.name())) {
                if (!values.containsKey(field.name())) {
                    values.put(field.name(), new ArrayList<String>());
                }
                values.get(field.name()).add(field.stringValue());
            }
        }
        List<ResultField> fields = new ArrayList<ResultField>();
        for (Map.Entry<String, List<String>> field : values.entrySet()) {
            fields.add(new ResultField(field.getKey(), field.getValue().toArray(new String[0])));
        }
        return new FulltextSearchResult(doc.get(ID_FIELD), score, fields);
    }

    /** Counts each value of the faceted fields over all hits, not only the returned page. */
    private FacetResult facets(IndexSearcher searcher, Query luceneQuery, Facet facet) throws IOException {
        FacetsCollector hits = searcher.search(luceneQuery, new FacetsCollectorManager());
        Map<String, FieldFacetResult> fieldResults = new LinkedHashMap<String, FieldFacetResult>();
        for (Map.Entry<String, FacetParameters> fieldFacet : facet.getFieldFacets().entrySet()) {
            String field = fieldFacet.getKey();
            Map<String, Long> counts = new LinkedHashMap<String, Long>();
            org.apache.lucene.facet.FacetResult facetResult = new StringValueFacetCounts(
                    new StringDocValuesReaderState(searcher.getIndexReader(), field), hits).getAllChildren(field);
            for (LabelAndValue labelAndValue : facetResult.labelValues) {
                if (labelAndValue.value.longValue() >= fieldFacet.getValue().getMinCount()) {
                    counts.put(labelAndValue.label, labelAndValue.value.longValue());
                }
            }
            fieldResults.put(field, new FieldFacetResult(counts));
        }
        return new FacetResult(fieldResults);
    }

    /** Criteria without an operator must match; those with OR may match (at least one when none must). */
    private Query toQuery(SearchCriterion[] criteria) {
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        for (SearchCriterion criterion : criteria) {
            query.add(toQuery(criterion), occur(criterion.getOperator()));
        }
        return query.build();
    }

    private Query toQuery(SearchCriterion criterion) {
        switch (criterion.getType()) {
        case BOOLEAN:
            BooleanQuery.Builder group = new BooleanQuery.Builder();
            for (Map.Entry<SearchCriterion, SearchOperator> member : ((BooleanCriterion) criterion).getCriteria().entrySet()) {
                group.add(toQuery(member.getKey()), occur(member.getValue()));
            }
            return group.build();
        case PHRASE:
            AbstractFieldCriterion phrase = (AbstractFieldCriterion) criterion;
            Query phraseQuery = new QueryBuilder(analyzer).createPhraseQuery(phrase.getField(), phrase.getValue());
            return phraseQuery == null ? new MatchNoDocsQuery() : phraseQuery;
        default:
            return fieldQuery((AbstractFieldCriterion) criterion);
        }
    }

    /**
     * A value in query syntax goes to the classic query parser. Plain text is split on whitespace and
     * its words are ORed, each analysed as its field is (so a list of ISSNs matches any of them).
     */
    private Query fieldQuery(AbstractFieldCriterion criterion) {
        if (criterion.isParseFlag()) {
            try {
                return new QueryParser(criterion.getField(), analyzer).parse(criterion.getValue());
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        QueryBuilder builder = new QueryBuilder(analyzer);
        BooleanQuery.Builder words = new BooleanQuery.Builder();
        for (String word : StringUtils.split(criterion.getValue())) {
            Query wordQuery = builder.createBooleanQuery(criterion.getField(), word);
            if (wordQuery != null) {
                words.add(wordQuery, Occur.SHOULD);
            }
        }
        return words.build();
    }

    private static Occur occur(SearchOperator operator) {
        return operator == SearchOperator.OR ? Occur.SHOULD : Occur.MUST;
    }
}
