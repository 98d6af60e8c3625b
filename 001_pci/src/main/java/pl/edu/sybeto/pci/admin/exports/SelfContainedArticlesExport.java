/*
 * Writes each article reached through journals and their issues into a directory, one
 * self-contained BWMeta 2.1 XML file per article. exportToDir streams journals through a cursor,
 * loads each journal's issues as a list and hands each issue to exportIssue. exportIssue loads
 * that issue's articles, converts each to a YElement, serializes it and writes it. The per-issue
 * counts are summed into the returned total. A conversion or write failure propagates and stops
 * the whole export, and files already written stay in place.
 */
package pl.edu.sybeto.pci.admin.exports;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.converter.bwmeta.ArticleToSelfContainedBwmetaConverter;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;

/**
 * Export all articles in self-contained bwmeta format (one article = one bwmeta file)
 */
@Service
public class SelfContainedArticlesExport {

    private static final Logger logger = LoggerFactory.getLogger(SelfContainedArticlesExport.class);

    @Autowired
    private JournalRepository journalRepository;
    @Autowired
    private IssueRepository issueRepository;
    @Autowired
    private ArticleRepository articleRepository;
    @Autowired
    private ArticleToSelfContainedBwmetaConverter converter;

    public int exportToDir(File dir) throws TransformationException, IOException {
        logger.info("bwmeta export to " + dir.getPath() + " starts...");

        int count = 0;
        // try-with-resources closes the journal cursor even when exportIssue throws part way
        // through the traversal.
        try (Cursor<Journal> journals = journalRepository.iterateAll()) {
            for (Journal journal: journals) {
                List<JournalIssue> issues = issueRepository.findByJournal(journal);
                for (JournalIssue issue: issues) {
                    count += exportIssue(dir, issue);
                }
            }
        }

        logger.info("bwmeta export to " + dir.getPath() + " finished - " + count + " articles exported");
        return count;
    }

    private int exportIssue(File dir, JournalIssue issue) throws TransformationException, IOException {
        int count = 0;
        
        List<Article> articles = articleRepository.findByIssue(issue);
        for (Article article: articles) {
            // The counter is raised before conversion, but a failing conversion or write throws
            // out of the method, so a partial count is never returned.
            count++;
            logger.info("exporting " + article.getId());
            YElement yElement = converter.convert(article);
            String bwmetaXml = BWMetaUtil.toBwmeta2_1(yElement);
            // The file name comes only from the article ID, so an existing file of that name is
            // overwritten.
            File file = new File(dir, article.getId() + ".xml");
            FileUtils.writeStringToFile(file, bwmetaXml);
        }

        return count;
    }
}
