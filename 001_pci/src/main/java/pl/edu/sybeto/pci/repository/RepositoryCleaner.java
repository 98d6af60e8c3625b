/*
 * Empties the persistence layer through injected entity stores and repositories, either by
 * deleting their contents or by dropping them. The full variants first clear articles, issues,
 * journals, events, imports and resolved citations, then drop the request and user repositories.
 * Each partial variant touches only those non-user stores.
 */
package pl.edu.sybeto.pci.repository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.common.usercatalog.service.UserRepository;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.repository.entity.store.ArticleQuery;
import pl.edu.sybeto.pci.repository.entity.store.EntityStore;
import pl.edu.sybeto.pci.repository.entity.store.IssueQuery;
import pl.edu.sybeto.pci.repository.entity.store.JournalQuery;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationQuery;
import pl.edu.sybeto.pci.repository.event.EventRepository;
import pl.edu.sybeto.pci.repository.imports.ImportRepository;
import pl.edu.sybeto.pci.repository.request.MongoRequestRepository;

/**
 * A helper class for cleaning up repository.
 * 
 */
@Component
public class RepositoryCleaner {

    @Autowired
    private EntityStore<Article, ArticleQuery> articleStore;

    @Autowired
    private EntityStore<JournalIssue, IssueQuery> issueStore;

    @Autowired
    private EntityStore<Journal, JournalQuery> journalStore;

    @Autowired
    private EntityStore<ResolvedCitation, ResolvedCitationQuery> resolvedCitationStore;

    @Autowired
    private EventRepository eventRepository;

    @Autowired
    private ImportRepository importRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private MongoRequestRepository requestRepository;

    /**
     * Removes all data from the repository; request and user data are dropped.
     */
    public void deleteAll() {
        // Non-user stores are cleared first, then requests, then users; the request and user
        // repositories are dropped here as well, because only drop is called on them.
        deleteNonUserData();
        requestRepository.drop();
        userRepository.drop();
    }

    /**
     * Removes all non-user data from the repository.
     */
    public void deleteNonUserData() {
        // Resolved citations are cleared last, after the articles, issues and journals they refer
        // to.
        articleStore.deleteAll();
        issueStore.deleteAll();
        journalStore.deleteAll();
        eventRepository.deleteAll();
        importRepository.deleteAll();
        resolvedCitationStore.deleteAll();
    }

    /**
     * Drops all data from the repository.
     */
    public void dropAll() {
        dropNonUserData();
        requestRepository.drop();
        userRepository.drop();
    }

    /**
     * Drops all non-user data from the repository.
     */
    public void dropNonUserData() {
        // The same stores as deleteNonUserData, in the same order, but each receives drop instead
        // of deleteAll.
        articleStore.drop();
        issueStore.drop();
        journalStore.drop();
        eventRepository.drop();
        importRepository.drop();
        resolvedCitationStore.drop();
    }
}
