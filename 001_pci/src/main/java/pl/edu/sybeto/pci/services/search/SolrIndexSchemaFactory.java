/*
 * Builds the full-text index schema that the search query classes filter and sort against, under
 * the given index name. Each field name is mapped to one of six shared Metadata constants, each
 * built with the TEXT type and a different mix of properties such as stored, indexed, tokenized,
 * multi-valued and sortable. The field names here are the same literal strings that SearchQuery
 * and ArticleSearchQuery pass as criteria, so renaming a field on one side alone leaves queries
 * aimed at a field the schema does not define.
 */
package pl.edu.sybeto.pci.services.search;

import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.INDEXED;
import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.KEEP_STOPWORDS;
import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.MULTI_VALUED;
import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.SORTABLE;
import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.STORED;
import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Property.TOKENIZED;
import static pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata.Type.TEXT;

import pl.edu.sybeto.synat.api.services.index.fulltext.schema.FulltextIndexSchema;
import pl.edu.sybeto.synat.api.services.index.fulltext.schema.IndexSchemaFactory;
import pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata;
import pl.edu.sybeto.synat.application.index.FulltextIndexMetadataBuilder;
import pl.edu.sybeto.synat.services.index.model.FulltextIndexSchemaImpl;

public class SolrIndexSchemaFactory implements IndexSchemaFactory {

    /**
     * The constants are built once at class load and shared by every schema this factory returns.
     * Their names describe their property sets; the tokenized variants also carry KEEP_STOPWORDS.
     */
    private static final Metadata TOKENIZED_MULTI_VALUE_FIELD = fieldMetadata(STORED, INDEXED, TOKENIZED, MULTI_VALUED, KEEP_STOPWORDS);
    private static final Metadata TOKENIZED_SINGLE_VALUE_FIELD = fieldMetadata(STORED, INDEXED, TOKENIZED, KEEP_STOPWORDS);
    private static final Metadata TOKENIZED_SINGLE_VALUE_SORTABLE_FIELD = fieldMetadata(STORED, INDEXED, TOKENIZED, SORTABLE, KEEP_STOPWORDS);
    /**
     * Without TOKENIZED these fields are meant for whole-value matches on identifiers and flags,
     * for example DRAFT holding "true" or "false".
     */
    private static final Metadata UNTOKENIZED_SINGLE_VALUE_FIELD =  fieldMetadata(STORED, INDEXED);
    /**
     * Carries STORED alone, without INDEXED, so fields using it are kept for display rather than
     * as search criteria.
     */
    private static final Metadata SINGLE_VALUE_STORED_ONLY_FIELD =  fieldMetadata(STORED);
    private static final Metadata UNTOKENIZED_MULTI_VALUE_FIELD =  fieldMetadata(STORED, INDEXED, MULTI_VALUED);
    
    @Override
    public FulltextIndexSchema buildSchema(String indexName) {
        
        // The name is set before any fields are added; nothing later in this method changes it.
        FulltextIndexSchemaImpl schema = new FulltextIndexSchemaImpl();
        schema.setName(indexName);
        
        // ALL is the field that SearchQuery.byAll searches.
        schema.addOrReplaceMetadata("ALL", TOKENIZED_MULTI_VALUE_FIELD);
        schema.addOrReplaceMetadata("ALL_WITHOUT_ARTICLE_REFERENCES", TOKENIZED_MULTI_VALUE_FIELD);
        schema.addOrReplaceMetadata("DTYPE", TOKENIZED_SINGLE_VALUE_FIELD);
        schema.addOrReplaceMetadata("TREE_PARENT_ID", UNTOKENIZED_SINGLE_VALUE_FIELD);
        schema.addOrReplaceMetadata("TREE_GRANDPA_ID", UNTOKENIZED_SINGLE_VALUE_FIELD);
        // ARTICLE_TITLE is the only article field given SORTABLE, and ArticleSearchQuery orders on
        // it.
        schema.addOrReplaceMetadata("ARTICLE_TITLE", TOKENIZED_SINGLE_VALUE_SORTABLE_FIELD);
        schema.addOrReplaceMetadata("ARTICLE_ALTERNATIVE_TITLES", TOKENIZED_MULTI_VALUE_FIELD);
        schema.addOrReplaceMetadata("ARTICLE_CONTRIBUTORS", TOKENIZED_MULTI_VALUE_FIELD);
        // The double underscore in ARTICLE__JOURNAL_TITLE is part of the name, and
        // ArticleSearchQuery.byJournalTitle uses the same spelling.
        schema.addOrReplaceMetadata("ARTICLE__JOURNAL_TITLE", TOKENIZED_SINGLE_VALUE_FIELD);
        schema.addOrReplaceMetadata("ARTICLE_JOURNAL_ISSNS", UNTOKENIZED_MULTI_VALUE_FIELD);
        schema.addOrReplaceMetadata("ARTICLE_JOURNAL_ISSUE_YEAR", UNTOKENIZED_SINGLE_VALUE_FIELD);
        // The issue volume and number use the stored-only metadata, so none of the query builders
        // filter on them.
        schema.addOrReplaceMetadata("ARTICLE_JOURNAL_ISSUE_VOLUME", SINGLE_VALUE_STORED_ONLY_FIELD);
        schema.addOrReplaceMetadata("ARTICLE_JOURNAL_ISSUE_NUMBER", SINGLE_VALUE_STORED_ONLY_FIELD);
        schema.addOrReplaceMetadata("ARTICLE_JOURNAL_PBNID", UNTOKENIZED_SINGLE_VALUE_FIELD);
        schema.addOrReplaceMetadata("ARTICLE_REFERENCES", TOKENIZED_MULTI_VALUE_FIELD);
        schema.addOrReplaceMetadata("DRAFT", UNTOKENIZED_SINGLE_VALUE_FIELD);
        schema.addOrReplaceMetadata("JOURNAL_TITLE", TOKENIZED_SINGLE_VALUE_SORTABLE_FIELD);
        schema.addOrReplaceMetadata("JOURNAL_ISSNS", UNTOKENIZED_MULTI_VALUE_FIELD);
        schema.addOrReplaceMetadata("JOURNAL_ISSN", UNTOKENIZED_SINGLE_VALUE_FIELD);
        schema.addOrReplaceMetadata("JOURNAL_ESSN", UNTOKENIZED_SINGLE_VALUE_FIELD);
        schema.addOrReplaceMetadata("JOURNAL_PUBLISHER", TOKENIZED_SINGLE_VALUE_FIELD);
        schema.addOrReplaceMetadata("JOURNAL_PBNID", UNTOKENIZED_SINGLE_VALUE_FIELD);     
        schema.addOrReplaceMetadata("JOURNAL_TITLE_FIRST_CHARACTER", UNTOKENIZED_SINGLE_VALUE_FIELD);
        schema.addOrReplaceMetadata("JOURNAL_TITLE_STARTS_WITH", TOKENIZED_MULTI_VALUE_FIELD);
        
        return schema;
    }
    
    /**
     * Wraps FulltextIndexMetadataBuilder so that every field in this schema gets the TEXT type,
     * with only the property list varying.
     */
    private static final Metadata fieldMetadata(Metadata.Property ...properties) {
        return new FulltextIndexMetadataBuilder(TEXT, properties).build();
    }

}
