/*
 * Serves a deprecated demo CitationsRepository that mixes stored articles with hard-coded sample
 * articles and canned citation texts. Spring calls afterPropertiesSet after injection. That call
 * builds the shared state: a default target article, up to two proposal article ids taken from the
 * article repository, and three confirmed plus three proposed root article descriptions.
 * findValidCitationsWithSource turns the first ten references of a stored article into citations,
 * and each reference's position picks a variant. findValidCitationsWithTarget builds citations
 * from the confirmed roots to the requested article using the canned texts. The other operations
 * do nothing or return null.
 */
package pl.edu.sybeto.pci.repository;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.util.ResultsPage;

/**
 * Citation repository based on existing database as much as possible.
 * 
 */

@Deprecated
public class MockCitationsRepositoryImpl implements CitationsRepository, InitializingBean {
    private final static Logger logger = LoggerFactory.getLogger(MockCitationsRepositoryImpl.class);

    /**
     * Injected from the pci.citations.enabled property; when false, both find methods return an
     * empty immutable list without reading the article repository.
     */
    @Value("${pci.citations.enabled}")
    private boolean citationsEnabled;
    
    /**
     * Each row pairs a citation index, stored as a decimal string and parsed with Integer.valueOf,
     * with a citation text; prepareCitationsPointingTo reads one row per root article, starting at
     * its indexStart.
     */
    @SuppressWarnings("nls")
    private final static String[][] citationTexts = { 
        { "5", "R.H. Miller, ASME Trans. 69, 453 (1947)" }, 
        { "2", "F. Cooper, A. Khare, U. Sukhatme, Phys. Rep. 251, 267 (1995)" }, 
        { "4", "T. Kron, L. Duggan, A. Rosenfeld, T. Smith, M. Butson, G. Kaplan, S. Howlet," +
        		" K. Hyodo, Phys. Med. Biol. 43, 3235 (1998)"}, 
        { "", "" }, 
        { "", "" }, 
        { "", "" } 
    };

    @Autowired
    private ArticleRepository articleRepository;

    /**
     * Built in afterPropertiesSet from the first hard-coded KOSMOS article; every citation made by
     * findCitationPointingFrom starts with it as target before the switch may clear it.
     */
    private ArticleDescription targetArticle;
    /**
     * Ids of at most two articles read from the article repository during initialisation.
     */
    private final List<String> proposedArticles = Lists.newArrayList();
    /**
     * Descriptions of the first three ACTA articles, used as the citing roots in
     * findValidCitationsWithTarget.
     */
    private final List<ArticleDescription> confirmedRootDescriptions = Lists.newArrayList();
    /**
     * Descriptions of the last three ACTA articles, filled during initialisation alongside the
     * confirmed ones.
     */
    private final List<ArticleDescription> proposedRootDescriptions = Lists.newArrayList();

    // -----------------------------------------------------------------------------------------

    @Override
    public List<ResolvedCitation> findValidCitationsWithSource(String articleId) {
        if (!citationsEnabled) {
            return Collections.emptyList();
        }

        List<ResolvedCitation> citations = new ArrayList<ResolvedCitation>();
        Article rootArticle = articleRepository.getById(articleId);
        ListIterator<Reference> iter = rootArticle.getReferences().listIterator();
        // Only the first ten references become citations: with twelve references the loop stops
        // once nextIndex reaches 10, giving indexes 0 through 9.
        while (iter.hasNext() && (iter.nextIndex() < 10)) {
            int citIndex = iter.nextIndex();
            // citIndex always equals the current list size, so add(index, element) appends; the
            // reference position also serves as the citation index that selects the demo variant.
            citations.add(citIndex, findCitationPointingFrom(rootArticle, iter.next().getRefText(), citIndex));
        }
        return citations;
    }

    @Override
    public List<ResolvedCitation> findValidCitationsWithTarget(String articleId) { 
        if (!citationsEnabled) {
            return Collections.emptyList();
        }
	
        // Starting at row 0 with the three confirmed roots, rows 0 to 2 give citations numbered 5,
        // 2 and 4, each pointing at the requested article.
        List<ResolvedCitation> citations = prepareCitationsPointingTo(articleId, 0, confirmedRootDescriptions);
        // get(0) depends on afterPropertiesSet having filled confirmedRootDescriptions; only the
        // first citation receives an error notification.
        citations.get(0).addProposal(errorNotification());
        return citations;
    }


    /**
     * This operation and those below keep no state here: the void methods return at once and the
     * lookups return null.
     */
    @Override
    public void addProposalToCitation(CitationNotification proposal, String articleId, int citationIndex) {
    }

    @Override
    public ResultsPage<ResolvedCitation> findUnconfirmedCitations(int offset, int limit) {
        return null;
    }

    @Override
    public String findNextUnconfirmed(ResolvedCitation citation) {
        return null;
    }

    @Override
    public String findPreviousUnconfirmed(ResolvedCitation citation) {
        return null;
    }

    @Override
    public ResolvedCitation getById(String citationId) throws ObjectNotFoundException {
        return null;
    }

    @Override
    public void remove(String citationId) {
    }

    @Override
    public void confirmCitationTarget(String citationId, ArticleDescription target) {
    }

    @Override
    public void addErrorToCitation(CitationNotification error, String citationId) {
    }

    @Override
    public void citationChecked(String citationId, boolean checked) {
    }

    // -----------------------------------------------------------------------------------------
    
    private ResolvedCitation findCitationPointingFrom(Article article, String citationText, int citationIndex) {
        ArticleDescription rootArticle = new ArticleDescription(article);
        // Each citation begins with the shared targetArticle as target and the reference text as
        // its text.
        ResolvedCitation citation = new ResolvedCitation(rootArticle, targetArticle,
                citationIndex, citationText);

        prepareProposalNotifications();

        // The index picks the variant: 1 and 7 keep the target unchanged, 2 keeps it and gets an
        // error, 3 loses it, 4 and 5 lose it and get an error, 6 gets a changed text, and 8 and 9
        // reach default and lose their target.
        switch (citationIndex) {
        case 0:
            citation.addProposal(errorNotification());
        // Case 0 has no break, so after adding its error it falls through to this break and keeps
        // its target.
        case 1:
        case 7:
            break;
        case 2:
            citation.addProposal(errorNotification());
            break;
        case 3:
            citation.setTargetArticle(null);
            break;
        case 4:
            citation.setTargetArticle(null);
            citation.addProposal(errorNotification());
            break;
        case 5:
            citation.setTargetArticle(null);
            citation.addProposal(errorNotification());
            break;
        case 6:
            // The suffix makes the text differ from the stored reference, e.g. "A. B, Phys. 1, 2
            // (2000)" becomes "A. B, Phys. 1, 2 (2000) CHANGED".
            citation.setCitationText(citationText + " CHANGED");
            break;
        default:
            citation.setTargetArticle(null);
            break;
        }
        return citation;
    }

    private CitationNotification errorNotification() {
        // Every error notification made here is attributed to the same fixed user name.
        return CitationNotification.error("demo-user"); // NON-NLS
    }

    /**
     * Wraps each collected proposal article id in a proposal notification from the same fixed
     * user, keeping the order in which the ids were collected.
     */
    private List<CitationNotification> prepareProposalNotifications() {
        List<CitationNotification> propsalNotifications = Lists.newArrayList();
        for (String proposedArticle : proposedArticles) {
            CitationNotification notification = CitationNotification.proposal("demo-user", proposedArticle);
            propsalNotifications.add(notification);
        }
        return propsalNotifications;
    }

    /**
     * Builds one citation per root, all pointing at the same target; indexStart selects the
     * citationTexts row for the first root and advances by one per root, so indexStart plus the
     * number of roots must stay within the six rows.
     */
    private List<ResolvedCitation> prepareCitationsPointingTo(String articleId, int indexStart, List<ArticleDescription> rootArticles) {
        Article targetArt;
        // A null id falls back to the first hard-coded KOSMOS article instead of a repository
        // lookup.
        if(articleId == null){
            targetArt = getKosmosArticles().get(0);
        } else {
            targetArt = articleRepository.getById(articleId);
        }
        ArticleDescription targetArticleDesc = new ArticleDescription(targetArt);

        List<ResolvedCitation> citationRoots = Lists.newArrayList();
        for (ArticleDescription rootArticle : rootArticles) {
            ResolvedCitation resolvedCitation = new ResolvedCitation(rootArticle,
                                                                     targetArticleDesc,
                                                                     Integer.valueOf(citationTexts[indexStart][0]),
                                                                     citationTexts[indexStart][1]);
            citationRoots.add(resolvedCitation);
            indexStart++;
        }
        return citationRoots;
    }

    /**
     * Spring runs this after injection, so articleRepository is available; it must finish before
     * the find methods run, because they read targetArticle and the root lists. It runs whether or
     * not citations are enabled.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        prepareTargetAndProposalArticles();
        prepareRootArticles();
    }

    private void prepareTargetAndProposalArticles() {
        List<Article> articlesFromKosmos = getKosmosArticles();
        // Only the first of the three built articles becomes the target; the other two are not
        // used here.
        targetArticle = new ArticleDescription(articlesFromKosmos.get(0));
        
        // take at most two existing articles as proposals
        Cursor<Article> allArticles = articleRepository.iterateAll();
        int i =0;
        // Stops after two ids are added or when the cursor reports no more articles; with an empty
        // repository proposedArticles stays empty.
        while(allArticles.iterator().hasNext()){
            i++;
            proposedArticles.add(allArticles.iterator().next().getId());
            if(i>=2) break;
        }
    }

    private void prepareRootArticles() {
        // The raw Transformer matches the non-generic commons-collections API, so each input is
        // cast to Article and wrapped in an ArticleDescription.
        @SuppressWarnings("rawtypes") Transformer makeDescriptionFromArticle = new Transformer() {
            @Override
            public Object transform(Object input) {
                return new ArticleDescription((Article) input);
            }
        };

        List<Article> articlesFromActa = getActaArticles();
        // The fixed ranges 0–3 and 3–6 rely on getActaArticles returning exactly six articles in
        // page order; a shorter list would make subList throw IndexOutOfBoundsException.
        confirmedRootDescriptions.addAll(CollectionUtils.collect(articlesFromActa.subList(0, 3), makeDescriptionFromArticle));
        proposedRootDescriptions.addAll(CollectionUtils.collect(articlesFromActa.subList(3, 6), makeDescriptionFromArticle));
    }


    /**
     * Creates fresh in-memory articles on each call, none of them stored: the target comes first,
     * then two articles from another issue of the same journal. Callers rely on index 0 being the
     * target.
     */
    private List<Article> getKosmosArticles() {
        Journal journal = new Journal();
        journal.setTitle("KOSMOS"); // NON-NLS
        
        JournalIssue targetIssue = new JournalIssue();
        targetIssue.setJournal(journal);
        targetIssue.setYear("2012");
        targetIssue.setVolume("61"); // NON-NLS
        targetIssue.setNumber("3"); // NON-NLS
        
        Article target = new Article();
        target.setTitle("Przydatność biotestów ekotoksykologicznych do oceny stanu biologicznego wód na przykładzie zbiornika zaporowego w goczałkowicach."); // NON-NLS
        target.setPagesFromTo("381-392"); // NON-NLS
        target.setJournalIssue(targetIssue);
        target.addContributor("Piotr", "Łaszczyca"); // NON-NLS
        target.addContributor("Jacek", "Francikowski"); // NON-NLS
        target.addContributor("Joanna", "Guzik"); // NON-NLS
        target.addContributor("Aldona", "Nikiel"); // NON-NLS
        target.addContributor("Marcin", "Kłosok"); // NON-NLS
        target.addContributor("Katarzyna", "Michalczyk"); // NON-NLS
        target.addContributor("Maria", "Augustyniak"); // NON-NLS
        target.addContributor("Paweł", "Migula"); // NON-NLS

        JournalIssue proposalIssue = new JournalIssue();
        proposalIssue.setJournal(journal);
        proposalIssue.setYear("2012");
        proposalIssue.setVolume("61"); // NON-NLS
        proposalIssue.setNumber("1"); // NON-NLS
        
        Article proposal_1 = new Article();
        proposal_1.setTitle("Trochę historii ziemi, wody i alkoholu."); // NON-NLS
        proposal_1.setPagesFromTo("5-9"); // NON-NLS
        proposal_1.setJournalIssue(proposalIssue);
        proposal_1.addContributor("Krzysztof", "Kumański"); // NON-NLS
        
        Article proposal_2 = new Article();
        proposal_2.setTitle("Alkohol a religia."); // NON-NLS
        proposal_2.setPagesFromTo("11-19"); // NON-NLS
        proposal_2.setJournalIssue(proposalIssue);
        proposal_2.addContributor("Małgorzata", "Maciejczyk"); // NON-NLS
        
        return Lists.newArrayList(target, proposal_1, proposal_2);
    }

    /**
     * Returns six articles from one issue, in page order; prepareRootArticles splits them by
     * position, so reordering changes which roots are confirmed.
     */
    private List<Article> getActaArticles() {
        Journal journal = new Journal();
        journal.setTitle("ACTA PHYSICA POLONICA A"); // NON-NLS
        
        JournalIssue issue = new JournalIssue();
        issue.setJournal(journal);
        issue.setYear("2012");
        issue.setVolume("122"); // NON-NLS
        issue.setNumber("4"); // NON-NLS
        
        List<Article> articlesFromActa = Lists.newArrayList();
        Article article = new Article();
        article.setTitle("Effect of Expansion-Compression Ratio on Performance of the Miller cycle"); // NON-NLS
        article.setPagesFromTo("645-649"); // NON-NLS
        article.addContributor("R.", "Ebrahimi"); // NON-NLS
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        article = new Article();
        article.setTitle("Approximate Solutions of Schrödinger Equation under Manning-Rosen Potential in Arbitrary Dimension via SUSYQM"); // NON-NLS
        article.setPagesFromTo("650-654"); // NON-NLS
        article.addContributor("H.", "Hassanabadi"); // NON-NLS
        article.addContributor("L.", "Lu"); // NON-NLS
        article.addContributor("S.", "Zarrinkamar"); // NON-NLS
        article.addContributor("G.", "Liu"); // NON-NLS
        article.addContributor("H.", "Rahimov"); // NON-NLS
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        article = new Article();
        article.setTitle("Monte Carlo Analysis of the Influence of Different Packaging on MOSFET Energy Response to X-rays and Gamma Radiation"); // NON-NLS
        article.setPagesFromTo("655-658"); // NON-NLS
        article.addContributor("S.", "Stanković"); // NON-NLS
        article.addContributor("R.", "Ilić"); // NON-NLS
        article.addContributor("M.", "Živanović"); // NON-NLS
        article.addContributor("K.", "Janković"); // NON-NLS
        article.addContributor("B.", "Lončar"); // NON-NLS
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        article = new Article();
        article.setTitle("Determination of Stresses and Forces on the Orthodontic System by Using Numerical Simulation of the Finite Elements Method"); // NON-NLS
        article.setPagesFromTo("659-665"); // NON-NLS
        article.addContributor("J.", "Ferčec"); // NON-NLS
        article.addContributor("B.", "Glišić"); // NON-NLS
        article.addContributor("I.", "Šćepan"); // NON-NLS
        article.addContributor("E.", "Marković"); // NON-NLS
        article.addContributor("D.", "Stamenković"); // NON-NLS
        article.addContributor("I.", "Anžel"); // NON-NLS
        article.addContributor("J.", "Flašker"); // NON-NLS
        article.addContributor("R.", "Rudolf"); // NON-NLS
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        article = new Article();
        article.setTitle("The Voigt Profile as a Sum of a Gaussian and a Lorentzian Functions, when the Weight Coefficient Depends Only on the Widths Ratio"); // NON-NLS
        article.setPagesFromTo("666-669"); // NON-NLS
        article.addContributor("H.", "Di Rocco"); // NON-NLS
        article.addContributor("A.", "Cruzado"); // NON-NLS
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        article = new Article();
        article.setTitle("The Voigt Profile as a Sum of a Gaussian and a Lorentzian Functions, when the Weight Coefficient Depends on the Widths Ratio and the Independent Variable"); // NON-NLS
        article.setPagesFromTo("670-673"); // NON-NLS
        article.addContributor("H.", "Di Rocco"); // NON-NLS
        article.addContributor("A.", "Cruzado"); // NON-NLS
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        return articlesFromActa;
    }

}
