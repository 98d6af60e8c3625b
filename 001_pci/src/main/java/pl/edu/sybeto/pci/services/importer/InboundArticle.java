package pl.edu.sybeto.pci.services.importer;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfo;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfoBuilder;

/**
 * Data structure transferred between {@link ItemReader}, {@link ItemProcessor}
 * and {@link ItemWriter} components. It contains next structures processed.
 *
 *
 */
public class InboundArticle {

    /** Ordinal number of the item. */
    private final int index;

    /**
     * Id of inbound XML element.
     * May be {@code null} if current import node does not have an ID.
     */
    private final String inboundElementId;

    /** Currently processed article object. */
    private Article article;

    /** Journal copied from article stub, used in initial stages of processing. */
    private final Journal sourceJournalStub;

    /** Journal issue copied from article stub, used in initial stages of processing. */
    private final JournalIssue sourceJournalIssueStub;

    /** Journal object after resolving at repository. */
    private Journal resolvedJournal;

    /** JournalIssue object after resolving at repository. */
    private JournalIssue resolvedJournalIssue;

    /** Event parameter, created lazily. */
    private EventArticleInfo articleInfo;

    /** Class of currently processed import node. */
    private Class<?> currentImportNodeClass;

    /** Path of the resource containing inbound element being processed. */
    private String resourcePath;


    /**
     * Creates article wrapper used during import.
     *
     * @param inboundElementId ID of the inbound XML element associated with the article. May be {@code null}.
     * @param article           Article object.
     * @param sourceJournalStub Journal object read from article stub.
     */
    public InboundArticle(int index, String inboundElementId,
                           Article article, Journal sourceJournalStub,
                           JournalIssue sourceJournalIssueStub) {
        super();
        this.inboundElementId = inboundElementId;
        this.index = index;
        this.article = article;
        this.sourceJournalStub = sourceJournalStub;
        this.sourceJournalIssueStub = sourceJournalIssueStub;
    }

    public Article getArticle() {
        return article;
    }

    public String getInboundElementId() {
        return inboundElementId;
    }

    public Journal getSourceJournalStub() {
        return sourceJournalStub;
    }

    public Journal getResolvedJournal() {
        return resolvedJournal;
    }

    public JournalIssue getResolvedJournalIssue() {
        return resolvedJournalIssue;
    }

    public int getIndex() {
        return index;
    }

    public JournalIssue getSourceJournalIssueStub() {
        return sourceJournalIssueStub;
    }

    public Class<?> getCurrentImportNodeClass() {
        return currentImportNodeClass;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    /**
     * Each setter that changes an input of the event info clears the cached copy, so the next
     * getArticleInfo rebuilds it.
     */
    public void setArticle(Article article) {
        this.article = article;
        resetArticleInfo();
    }

    public void setResolvedJournal(Journal resolvedJournal) {
        this.resolvedJournal = resolvedJournal;
        resetArticleInfo();
    }

    public void setResolvedJournalIssue(JournalIssue resolvedJournalIssue) {
        this.resolvedJournalIssue = resolvedJournalIssue;
        resetArticleInfo();
    }

    /**
     * Not used by the event info, so the cache is kept.
     */
    public void setCurrentImportNodeClass(Class<?> currentImportNodeClass) {
        this.currentImportNodeClass = currentImportNodeClass;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    /**
     * Returns object representing article's metadata, for use in event logging.
     * It is created lazily and reset whenever the article, the resolved journal
     * or the resolved journal issue changes.
     */
    public EventArticleInfo getArticleInfo() {
        // Built on first use and kept until one of the setters clears it.
        if (articleInfo == null) {
            articleInfo = createArticleInfo();
        }
        return articleInfo;
    }

    protected void resetArticleInfo() {
        articleInfo = null;
    }

    protected EventArticleInfo createArticleInfo() {
        return new EventArticleInfoBuilder(article).
                withIssue(journalIssueForArticleInfo()).
                withJournal(journalForArticleInfo()).
                build();
    }

    /**
     * Prefers the resolved issue, then the article's own issue, then the stub read with the
     * article. Any of these may be null.
     */
    private JournalIssue journalIssueForArticleInfo() {
        JournalIssue result;
        if (resolvedJournalIssue != null) {
            result = resolvedJournalIssue;
        } else if (article != null && article.getJournalIssue() != null) {
            result = article.getJournalIssue();
        } else {
            result = sourceJournalIssueStub;
        }
        return result;
    }

    /**
     * Same order as for the issue. The article path is used only when both the issue and its
     * journal are present.
     */
    private Journal journalForArticleInfo() {
        Journal result;
        if (resolvedJournal != null) {
            result = resolvedJournal;
        } else if (article != null && article.getJournalIssue() != null && article.getJournalIssue().getJournal() != null) {
            result = article.getJournalIssue().getJournal();
        } else {
            result = sourceJournalStub;
        }
        return result;
    }
}
