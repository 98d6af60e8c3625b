/*
 * Stores confirmable action requests in MongoDB, wrapping each in a ConfirmationRequestRecord.
 * Lookup and removal address the record by its _id using the token, and containsRequest and
 * fetchRequest share the private findById path. drop removes the whole collection.
 */
package pl.edu.sybeto.pci.repository.request;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.synat.common.ui.user.actions.ConfirmableActionRequest;
import pl.edu.sybeto.synat.common.ui.user.actions.requests.RequestFacade;

@Service
public class MongoRequestRepository implements RequestFacade {
	
	@Autowired
    private MongoOperations mongoTemplate;
	
	@Override
	public boolean containsRequest(String token) {
		ConfirmationRequestRecord request = findById(token);
		return request != null;
	}
	
	@Override
	public void addRequest(String token, ConfirmableActionRequest request) {
		Preconditions.checkArgument(request != null);
		Preconditions.checkArgument(StringUtils.isNotBlank(token));
		// Rejects a token that differs from the request's own token, keeping the key callers pass
		// consistent with the request that is stored.
		Preconditions.checkArgument(token.equals(request.getToken()));
		
		// MongoOperations.save inserts, or replaces a record whose id already exists, so adding
		// twice under one id overwrites.
		mongoTemplate.save(new ConfirmationRequestRecord(request));
	}
	
	@Override
	public void removeRequest(String token) {
		// An unknown token matches nothing and raises no error.
		mongoTemplate.remove(Query.query(Criteria.where("_id").is(token)), ConfirmationRequestRecord.class);
	}
	
	@Override
	public ConfirmableActionRequest fetchRequest(String token) {
		ConfirmationRequestRecord record = findById(token);
		
		// An unknown token gives null rather than an exception.
		return record == null ? null : record.getRequest();
	}
	
	@Override
	public void renewRequest(String token, Date date) {
		throw new NotImplementedException();
	}
	
	@Override
	public List<ConfirmableActionRequest> fetchUserRequest(String userIdentification) {
		throw new NotImplementedException();
	}

	@Override
	public List<ConfirmableActionRequest> fetchActiveRequest() {
		throw new NotImplementedException();
	}

	private ConfirmationRequestRecord findById(String token) {
		ConfirmationRequestRecord request = mongoTemplate.findById(token, ConfirmationRequestRecord.class);
		
		return request;
	}
	
	public void drop() {
        mongoTemplate.dropCollection(ConfirmationRequestRecord.class);
    }
}
