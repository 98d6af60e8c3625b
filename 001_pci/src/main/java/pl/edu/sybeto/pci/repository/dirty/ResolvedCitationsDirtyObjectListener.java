/*
 * Keeps resolved citations consistent when articles change or are removed, and ignores every other
 * hierarchic entity type. Removed articles go to the consistency service by id, in one call per
 * chunk. A modified article is compared with its last processed snapshot. A full reset needs no
 * work here.
 */
package pl.edu.sybeto.pci.repository.dirty;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.services.citations.CitationsConsistencyService;

/**
 * The listener to process entities marked as dirty
 */
@Component
public class ResolvedCitationsDirtyObjectListener<E extends HierarchicEntity> implements DirtyObjectListener<E> {

	@Autowired
	private CitationsConsistencyService consistencyService;

	@Override
	public void processDeleted(List<? extends E> deleted) {
		Preconditions.checkNotNull(deleted);
		List<String> articlesIds = articlesIds(deleted);
        // Skips the service call when the chunk held no articles.
        if (articlesIds.size() > 0) {
            consistencyService.updateResolvedCitationsOnArticleRemove(articlesIds);
		}
	}

	private List<String> articlesIds(List<? extends E> entities) {
		List<String> result = new ArrayList<>();
		for (E entity: entities) {
			if (entity instanceof Article) {
				result.add(entity.getId());
			}
		}
		return result;
	}

	@Override
	public <O extends E> void processModified(List<DirtyObject<O>> chunk) {
		for (DirtyObject<O> dirty: chunk) {
			// Non-article entities in the same chunk are passed over silently.
			if (dirty.getObject() instanceof Article) {
				processArticle((Article) dirty.getObject(), (Article) dirty.getLastProcessedSnapshot());
			}
		}
	}

	private void processArticle(Article article, Article lastProcessedArticleVersion) {
		Preconditions.checkNotNull(article);
		// With no snapshot, as for an article not processed before, there is nothing to compare
		// against, so no update is made.
		if (lastProcessedArticleVersion != null) {
			consistencyService.updateResolvedCitationsOnArticleChange(lastProcessedArticleVersion, article);
		}
	}

	@Override
	public void resetAll() {
		//nothing is needed
	}

}
