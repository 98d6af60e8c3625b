/*
 * Pushes changes from dirty-flag-aware repositories to listeners in batches on each scheduled run,
 * acting as the local admin while it works. For each repository in turn it hands deleted objects,
 * then modified ones, to every listener in chunks of up to 100. The flags of a chunk are cleared
 * only after all listeners have taken it. A full rebuild request is stored as a flag and carried
 * out at the start of the next run, by resetting the listeners and flagging every object dirty.
 */
package pl.edu.sybeto.pci.repository.dirty;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.services.scheduled.AbstractScheduledService;

public class DirtyObjectProcessor<E> extends AbstractScheduledService {

	private static final Logger logger = LoggerFactory.getLogger(DirtyObjectProcessor.class);

	private static final int CHUNK_SIZE = 100;


	private final List<DirtyFlagAwareRepository<? extends E>> repositories = new ArrayList<>();

	private final List<DirtyObjectListener<E>> listeners = new ArrayList<>();

	@Autowired
	private UserContextHolder userContextHolder;

	/**
	 * Set by requestFullRebuild and consumed by prepareFullRebuildIfNecessary; both are
	 * synchronized on this, so a request made during preparation waits and is kept for the next
	 * run.
	 */
	private boolean rebuildAll = false;


	//***********************************************************************************************
	//** PUBLIC API
	//***********************************************************************************************

	public synchronized void requestFullRebuild() {
		this.rebuildAll = true;
	}


	//***********************************************************************************************
	//** PRIVATE
	//***********************************************************************************************

	@Override
	protected void doRunScheduledJob() {
		processDirtyObjects();
	}


	public void processDirtyObjects() {
		logger.trace("Processing of dirty objects starts...");
		// The work runs as the local admin, and the previous user is restored in finally even when
		// a listener throws.
		AbstractPciUser previousUser = userContextHolder.setLocalAdminAsCurrentUser();
		try {
			// Done before the loop, so the objects flagged by a rebuild are handed over in this
			// same run.
			prepareFullRebuildIfNecessary();
			int repoCount = 0;
			for (DirtyFlagAwareRepository<? extends E> repository: repositories) {
				repoCount++;
				// For each repository, deletions are handled before modifications.
				int deleted = processDeletedObjects(repository);
				int modified = processModifiedObjects(repository);
				if (deleted > 0 || modified > 0) {
					logger.debug("Processed dirty objects of repository #{}: deleted={}, modified={}", repoCount, deleted, modified);
				} else {
					logger.trace("Processed dirty objects of repository #{}: deleted={}, modified={}", repoCount, deleted, modified);
				}
			}
			logger.trace("Processing of dirty objects has finished.");
		} finally {
			userContextHolder.setCurrentUser(previousUser);
		}
	}

	private synchronized void prepareFullRebuildIfNecessary() {
		if (rebuildAll) {
			logger.debug("Full rebuild will be performed");

			for (DirtyObjectListener<E> listener: listeners) {
				listener.resetAll();
			}

			for (DirtyFlagAwareRepository<? extends E> repository: repositories) {
				// Listeners are reset before objects are flagged, so the passes that follow
				// rebuild their state from scratch.
				repository.markAllDirty();
			}

			rebuildAll = false;
		}
	}


	/**
	 * Processes objects removed from collection
	 */
	private <O extends E> int processDeletedObjects(DirtyFlagAwareRepository<O> repository) {
		int count = 0;
		try (Cursor<O> cursor = repository.iterateDirtyDeleted()) {
			List<O> chunk = new ArrayList<>();
			for (O deleted: cursor) {
				chunk.add(deleted);
				count++;
				// For example, 250 deleted objects are sent as 100, 100 and then the last 50 after
				// the loop, and count ends at 250.
				if (chunk.size() == CHUNK_SIZE) {
					processDeleted(chunk, repository);
					chunk.clear();
					logger.debug("{} dirty deleted records processed...", count);
				}
			}
			// Flushes the last partial chunk; with no dirty objects, listeners are not called at
			// all.
			if (!chunk.isEmpty()) {
				processDeleted(chunk, repository);
			}
		}
		return count;
	}

	private <O extends E> int processModifiedObjects(DirtyFlagAwareRepository<O> repository) {
		int count = 0;
		try (Cursor<DirtyObject<O>> cursor = repository.iterateDirty()) {
			List<DirtyObject<O>> chunk = new ArrayList<>();
			for (DirtyObject<O> dirty: cursor) {
				chunk.add(dirty);
				count++;
				if (chunk.size() == CHUNK_SIZE) {
					processModified(chunk, repository);
					chunk.clear();
					logger.debug("{} dirty records processed...", count);
				}
			}
			if (!chunk.isEmpty()) {
				processModified(chunk, repository);
				chunk.clear();
			}
		}
		return count;
	}


	private <O extends E> void processDeleted(List<O> chunk, DirtyFlagAwareRepository<O> repository) {
		for (DirtyObjectListener<E> listener: listeners) {
			listener.processDeleted(chunk);
		}
		// Flags are cleared only after every listener has returned, so if one throws, the chunk
		// stays flagged and comes back on a later run.
		repository.clearDirtyDeleted(chunk);
	}

	private <O extends E> void processModified(List<DirtyObject<O>> chunk, DirtyFlagAwareRepository<O> repository) {
		for (DirtyObjectListener<E> listener: listeners) {
			listener.processModified(chunk);
		}
		// Same ordering as for deletions: listeners first, then the flags are cleared for exactly
		// this chunk.
		repository.clearDirtyFlag(chunk);
	}


	//***********************************************************************************************
	//** SPRING BEANS
	//***********************************************************************************************

	public void setRepositories(List<DirtyFlagAwareRepository<? extends E>> repositories) {
		// Copies into the final list, so later changes to the passed list have no effect; null
		// leaves the list empty.
		this.repositories.clear();
		if (repositories != null) this.repositories.addAll(repositories);
	}

	public void setListeners(List<DirtyObjectListener<E>> listeners) {
		this.listeners.clear();
		if (listeners != null) this.listeners.addAll(listeners);
	}

}
