/*
 * Serves fixed sample citation data built in memory from hand-made journal articles, while
 * articles looked up by id come from the article repository. After Spring injects the properties,
 * afterPropertiesSet builds one target description, two proposed targets and two groups of three
 * citing articles, one confirmed and one proposed. The lookup methods then pair these with
 * repository articles. Outgoing citations get different notifications by reference position,
 * giving error, proposal and missing-target cases. When the enabled property is false, every
 * public lookup returns an empty collection before touching the repository.
 */
package pl.edu.sybeto.pci.services.citations;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.CitationPointer;
import pl.edu.sybeto.pci.repository.ArticleRepository;

@Service
public class MockCitationsService implements CitationsService, InitializingBean{
   
    private static final Logger logger = LoggerFactory.getLogger(MockCitationsService.class);
    
    /** When disabled, no citations are returned */
    @Value("${pci.citations.enabled}")
    private boolean citationsEnabled;
    
    /**
     * Each row pairs a citation index, parsed with Integer.valueOf, with a citation text.
     * prepareCitationsPointingTo reads consecutive rows from its start row, so confirmed citations
     * use rows 0 to 2 and proposed ones rows 3 to 5; the six rows match the two groups of three.
     */
    private static final String[][] citationTexts = new String[][]{
        {"5", "R.H. Miller, ASME Trans. 69, 453 (1947)"},
        {"2", "F. Cooper, A. Khare, U. Sukhatme, Phys. Rep. 251, 267 (1995)"},
        {"4", "T. Kron, L. Duggan, A. Rosenfeld, T. Smith, M. Butson, G. Kaplan, S. Howlet, K. Hyodo, Phys. Med. Biol. 43, 3235 (1998)"},
        {"1", "J. Nowak, A. Kowalski, Acta Phys. Pol. A 82, 117 (1992)"},
        {"3", "M. Wisniewska, Postepy Biochem. 45, 28 (1999)"},
        {"0", "P. Zielinski, K. Lewandowski, J. Chem. Phys. 104, 5621 (1996)"}
    };
    
    /**
     * Used only for getById, to load the article whose citations are asked for.
     */
    @Autowired
    private ArticleRepository journalRepository;
    
    /**
     * Set once in afterPropertiesSet from the first sample article; every outgoing pointer starts
     * aimed at this shared description.
     */
    private ArticleDescription targetArticle;
    /**
     * Filled with two descriptions at startup; each becomes one proposal notification.
     */
    private final List<ArticleDescription> proposedTargetDescriptions = Lists.<ArticleDescription> newArrayList();
    /**
     * The three citing articles used for confirmed incoming citations.
     */
    private final List<ArticleDescription> confirmedRootDescriptions = Lists.<ArticleDescription> newArrayList();
    /**
     * The three citing articles used for proposed incoming citations.
     */
    private final List<ArticleDescription> proposedRootDescriptions = Lists.<ArticleDescription> newArrayList();
    
    @Override
    /* {@inheritDoc} */
    public Map<Integer, CitationPointer> findCitationsPointingFromArticle(String articleId) {
        
        if (!citationsEnabled) {
            return Collections.emptyMap();
        }
        
        Map<Integer, CitationPointer> citations = new HashMap<>();
        
        // An article with no references yields an empty map.
        Article rootArticle = journalRepository.getById(articleId);
        ListIterator<Reference> iter = rootArticle.getReferences().listIterator();
        
        while(iter.hasNext()) {
            // The key is the zero-based reference position; nextIndex is read before next() so key
            // and index match, e.g. the third reference gets key 2.
            int citIndex = iter.nextIndex();
            citations.put(citIndex, findCitationPointingFrom(articleId, iter.next().getRefText(), citIndex));
        }
        return citations;
    }
    
    @Override
    /* {@inheritDoc} */
    public List<CitationPointer> findProposedCitationsPointingTo(String targetArticleId) {
        
        if (!citationsEnabled) {
            return Collections.emptyList();
        }
        
        // Starting at row 3, the three proposed citing articles take citation rows 3, 4 and 5.
        return prepareCitationsPointingTo(targetArticleId, 3, proposedRootDescriptions);
    }

    @Override
    /* {@inheritDoc} */
    public List<CitationPointer> findCitationsPointingTo(String articleId) {
        
        if (!citationsEnabled) {
            return Collections.emptyList();
        }
        
        // Starts at row 0, so the three confirmed citing articles take rows 0, 1 and 2.
        List<CitationPointer> citations = prepareCitationsPointingTo(articleId, 0, confirmedRootDescriptions);
        // After startup the confirmed list holds three entries, so get(0) exists; pointers are
        // built anew on each call, so the error is added only once per result.
        citations.get(0).addNotification(errorNotification());
        return citations;
    }
        
    private CitationPointer findCitationPointingFrom(String articleId, String citationText, int citationIndex) {
        
        // The citing article is loaded again for each reference, so one outgoing lookup makes one
        // repository call per reference plus the first.
        ArticleDescription rootArticle = new ArticleDescription(journalRepository.getById(articleId));
        CitationPointer citation = new CitationPointer(rootArticle, targetArticle, citationIndex, citationText);
        
        // Built on every call, even for cases that do not attach them.
        List<CitationNotification> proposals = prepareProposalNotifications();
        
        // Reference position picks the case: 0 error only; 1 proposals; 2 error and proposals; 3
        // no target and proposals; 4 no target, error and proposals; 5 no target and error; 6
        // changed text and index; 7 unchanged; 8 and above no target and no notifications.
        switch (citationIndex)  {
        case 0:
            citation.addNotification(errorNotification());
            break;
        case 1:
            citation.addAllNotifications(proposals); 
            break;
        case 2:
            citation.addNotification(errorNotification());
            citation.addAllNotifications(proposals);
            break;
        case 3:
            citation.setTargetArticle(null);
            citation.addAllNotifications(proposals);
            break;
        case 4:
            citation.setTargetArticle(null);
            citation.addNotification(errorNotification());
            citation.addAllNotifications(proposals);
            break;
        case 5:
            citation.setTargetArticle(null);
            citation.addNotification(errorNotification());
            break;
        case 6:
            // For position 6 the map key stays 6 while the pointer's own index becomes (6+1)*1000
            // = 7000.
            citation.setCitationText(citationText       + " CHANGED");
            citation.setCitationIndex((citationIndex+1) * 1000);
            break;
        case 7:
            break;
        default:
            citation.setTargetArticle(null);
        }
        return citation;
    }
    
    /**
     * Each call makes a new notification by "tester" stamped with the current time and marked as
     * an error.
     */
    private CitationNotification errorNotification() {
        CitationNotification errorNotification = new  CitationNotification("tester", new Date());
        errorNotification.setError(true);
        return errorNotification;
    }
    
    /**
     * One notification per proposed target, so two after startup, each stamped with the current
     * time.
     */
    private List<CitationNotification> prepareProposalNotifications() {
        List<CitationNotification> propsalNotifications = Lists.<CitationNotification>newArrayList();
        
        for (ArticleDescription proposedArticle : proposedTargetDescriptions) {
            CitationNotification notification = new  CitationNotification("tester", new Date());
            notification.setProposedArticle(proposedArticle);
            propsalNotifications.add(notification);
        }
        return propsalNotifications;
    }
    
    /**
     * Each citing article uses one row of citationTexts starting at indexStart, so the list may
     * hold at most 6 - indexStart entries.
     */
    private List<CitationPointer> prepareCitationsPointingTo(String articleId, int indexStart, List<ArticleDescription> rootArticles) {
        
        // This local description of the repository article, not the field of the same name, is the
        // target of every pointer built here.
        ArticleDescription targetArticle = new ArticleDescription(journalRepository.getById(articleId));
        List<CitationPointer> citationRoots = Lists.<CitationPointer>newArrayList();
        
        for (ArticleDescription rootArticle : rootArticles) {
            // The pointer's index and text come from the current row, not from the citing article.
            CitationPointer citationPointer = new CitationPointer(rootArticle, targetArticle, 
                    Integer.valueOf(citationTexts[indexStart][0]), citationTexts[indexStart][1]);
            citationRoots.add(citationPointer);
            indexStart++;
        }
        return citationRoots;
    }
    
    /**
     * Runs once after injection and fills the lists, which are never cleared; the lookups read
     * these lists, so they depend on this having run.
     */
    public void afterPropertiesSet() throws Exception {

        prepareTargetAndProposalArticles();
        prepareRootArticles();
    }
    
    private void prepareTargetAndProposalArticles() {
        List<Article> articlesFromKosmos = getKosmosArticles();
        
        // Relies on the order from getKosmosArticles: element 0 is the target, elements 1 and 2
        // are the proposals.
        targetArticle = new ArticleDescription(articlesFromKosmos.get(0));
        proposedTargetDescriptions.add(new ArticleDescription(articlesFromKosmos.get(1)));
        proposedTargetDescriptions.add(new ArticleDescription(articlesFromKosmos.get(2)));
    }
    
    private void prepareRootArticles() {
        
        // Wraps each Article in an ArticleDescription for CollectionUtils.collect, which takes an
        // untyped Transformer.
        Transformer makeDescriptionFromArticle = new Transformer() {
            
            @Override
            public Object transform(Object input) {
                return new ArticleDescription((Article)input);
            }
        };
        List<Article> articlesFromActa = getActaArticles();
        
        // The first three sample articles become confirmed citing articles and the next three
        // proposed ones; both sublists need the six articles getActaArticles returns.
        confirmedRootDescriptions.addAll(CollectionUtils.collect(articlesFromActa.subList(0, 3), makeDescriptionFromArticle));
        proposedRootDescriptions.addAll(CollectionUtils.collect(articlesFromActa.subList(3, 6), makeDescriptionFromArticle));
    }
    
    private List<Article> getKosmosArticles() {
        
        Journal journal = new Journal();
        journal.setTitle("KOSMOS");
        
        /*** Target Article ***/
        JournalIssue targetIssue = new JournalIssue();
        targetIssue.setJournal(journal);
        targetIssue.setYear("2012");
        targetIssue.setVolume("61");
        targetIssue.setNumber("3");
        
        Article target = new Article();
        target.setTitle("Przydatność biotestów ekotoksykologicznych do oceny stanu biologicznego wód na przykładzie zbiornika zaporowego w goczałkowicach.");
        target.setPagesFromTo("381-392");
        target.setJournalIssue(targetIssue);
        target.addContributor("Piotr", "Łaszczyca");
        target.addContributor("Jacek", "Francikowski");
        target.addContributor("Joanna", "Guzik");
        target.addContributor("Aldona", "Nikiel");
        target.addContributor("Marcin", "Kłosok");
        target.addContributor("Katarzyna", "Michalczyk");
        target.addContributor("Maria", "Augustyniak");
        target.addContributor("Paweł", "Migula");
        
        /*** Proposals for target ***/
        JournalIssue proposalIssue = new JournalIssue();
        proposalIssue.setJournal(journal);
        proposalIssue.setYear("2012");
        proposalIssue.setVolume("61");
        proposalIssue.setNumber("1");

        Article proposal_1 = new Article();
        proposal_1.setTitle("Trochę historii ziemi, wody i alkoholu.");
        proposal_1.setPagesFromTo("5-9");
        proposal_1.setJournalIssue(proposalIssue);
        proposal_1.addContributor("Krzysztof", "Kumański");

        Article proposal_2 = new Article();
        proposal_2.setTitle("Alkohol a religia.");
        proposal_2.setPagesFromTo("11-19");
        proposal_2.setJournalIssue(proposalIssue);
        proposal_2.addContributor("Małgorzata", "Maciejczyk");
        
        // Order matters: callers take the target by position 0 and the proposals by positions 1
        // and 2.
        return Lists.<Article> newArrayList(target, proposal_1, proposal_2);
        
    }
    
    private List<Article> getActaArticles() {
        
        Journal journal = new Journal();
        journal.setTitle("ACTA PHYSICA POLONICA A");
        
        JournalIssue issue = new JournalIssue();
        issue.setJournal(journal);
        issue.setYear("2012");
        issue.setVolume("122");
        issue.setNumber("4");
        
        // Insertion order decides the split: the first three become confirmed citing articles, the
        // last three proposed ones.
        List<Article> articlesFromActa = Lists.newArrayList();
        
        // One Article variable is reused; each new instance is added before the next is made, so
        // the list holds six separate articles.
        Article article = new Article();
        article.setTitle("Effect of Expansion-Compression Ratio on Performance of the Miller cycle");
        article.setPagesFromTo("645-649");
        article.addContributor("R.", "Ebrahimi");
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        article = new Article();
        article.setTitle("Approximate Solutions of Schrödinger Equation under Manning-Rosen Potential in Arbitrary Dimension via SUSYQM");
        article.setPagesFromTo("650-654");
        article.addContributor("H.", "Hassanabadi");
        article.addContributor("L.", "Lu");
        article.addContributor("S.", "Zarrinkamar");
        article.addContributor("G.", "Liu");
        article.addContributor("H.", "Rahimov");
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        article = new Article();
        article.setTitle("Monte Carlo Analysis of the Influence of Different Packaging on MOSFET Energy Response to X-rays and Gamma Radiation");
        article.setPagesFromTo("655-658");
        article.addContributor("S.", "Stanković");
        article.addContributor("R.", "Ilić");
        article.addContributor("M.", "Živanović");
        article.addContributor("K.", "Janković");
        article.addContributor("B.", "Lončar");
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        article = new Article();
        article.setTitle("Determination of Stresses and Forces on the Orthodontic System by Using Numerical Simulation of the Finite Elements Method");
        article.setPagesFromTo("659-665");
        article.addContributor("J.", "Ferčec");
        article.addContributor("B.", "Glišić");
        article.addContributor("I.", "Šćepan");
        article.addContributor("E.", "Marković");
        article.addContributor("D.", "Stamenković");
        article.addContributor("I.", "Anžel");
        article.addContributor("J.", "Flašker");
        article.addContributor("R.", "Rudolf");
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        article = new Article();
        article.setTitle("The Voigt Profile as a Sum of a Gaussian and a Lorentzian Functions, when the Weight Coefficient Depends Only on the Widths Ratio");
        article.setPagesFromTo("666-669");
        article.addContributor("H.", "Di Rocco");
        article.addContributor("A.", "Cruzado");
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        // The sixth article fills the last slot of subList(3, 6).
        article = new Article();
        article.setTitle("The Voigt Profile as a Sum of a Gaussian and a Lorentzian Functions, when the Weight Coefficient Depends on the Widths Ratio and the Independent Variable");
        article.setPagesFromTo("670-673");
        article.addContributor("H.", "Di Rocco");
        article.addContributor("A.", "Cruzado");
        article.setJournalIssue(issue);
        articlesFromActa.add(article);
        
        return articlesFromActa;
    }
}
