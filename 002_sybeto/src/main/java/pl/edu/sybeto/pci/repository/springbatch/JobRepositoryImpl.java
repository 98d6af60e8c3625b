/*
 * Stores Spring Batch JobInstance, JobExecution and StepExecution objects as documents in the
 * Mongo collection batchJobs, converting them with SimpleMongoConverter and linking them through
 * string tags. Ids come from a counter document in batchJobs_seq that is atomically incremented,
 * so insert assigns an id and the first version before writing, while update raises the version
 * and replaces the document found by _id. Each execution is tagged with its parent's id and each
 * instance with an MD5-based hash of its parameters, so lookups by name and parameters or by
 * parent become tag queries. A parent must be inserted before its children because tagging needs
 * the parent's id.
 */
package pl.edu.sybeto.pci.repository.springbatch;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Entity;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobInstance;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.pci.common.store.api.SimpleMongoConverter;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.service.MongoUtil;

/**
 * Kolekcja Mongo - batchJobs
 */
@Repository
public class JobRepositoryImpl implements JobRepository
{

	Logger logger = LoggerFactory.getLogger(JobRepositoryImpl.class);
	public static final String COLLECTION_NAME = "batchJobs";

	/**
	 * Filter that selects the single sequence document in batchJobs_seq, whose curr_val holds the
	 * last issued id.
	 */
	private static final BasicDBObject SEQUENCE = new BasicDBObject("seq_name", "jobEntityStore_id");
	private static final String EXECUTION_CONTEXT_KEY = "executionContext";

	@Autowired
	private MongoTemplate mongoTemplate;

	@Autowired
	private SimpleMongoConverter simpleMongoConverter;


	@Override
   public DBCollection getCollection()
	{
	  return mongoTemplate.getCollection(COLLECTION_NAME);
	}

	
	/**
	 * Zapisuje do bazy obiekt {@link Entity}.
	 */
	@Override
   public void insert(Entity entity) {
	  // Only new entities are accepted; an existing id or version fails with
	  // IllegalArgumentException before the sequence is advanced.
	  Preconditions.checkArgument(entity.getId()==null, "entity ["+entity.getClass().getSimpleName()+"] can't already have an id assigned");
	  Preconditions.checkArgument(entity.getVersion()==null, "entity ["+entity.getClass().getSimpleName()+"] can't already have a version assigned");

	  long nextId = getSeqNextId();
	  entity.setId(nextId);
	  // incrementVersion turns the null version into 0, which update later requires to be
	  // non-null.
	  entity.incrementVersion();
	  
	  DBObject dbo = writeToDBObject(entity);
	  getCollection().insert(dbo);

	}

	@Override
   public void update(Entity entity) {
     Preconditions.checkArgument(entity.getId()!=null, "entity ["+entity.getClass().getSimpleName()+"], no id assigned");
     Preconditions.checkArgument(entity.getVersion()!=null, "entity ["+entity.getClass().getSimpleName()+"], no version number assigned");

     entity.incrementVersion();
     DBObject dbo = writeToDBObject(entity);
     // The whole document matched by _id is replaced by dbo, so the tags are rebuilt from the
     // entity on every update.
     getCollection().update(getIdQuery(entity.getId()), dbo);

   }
	

	@Override
   public JobInstance getJobByName(String jobName) {
	  // With a null map the parameter-hash criterion is skipped, so the first instance with that
	  // name is returned whatever its parameters.
	  return getJobByNameAndExactParameters(jobName, null);
   }

	@Override
	public JobInstance getJobByNameAndExactParameters(String jobName, Map<String, JobParameter> parameters) {
		//pole "jobName" istnieje w JobInstance. Jeśli podano parametry, to szukamy też po tagu ze skrótem md5 parametrów
		Criteria crit = Criteria.where("jobName").is(jobName);
		// Limits matches to documents whose _class is JobInstance, since executions and step
		// executions are stored in the same collection.
		Criteria critClass = Criteria.where("_class").is(JobInstance.class.getName());
		// Both null and an empty map skip the hash tag, so either one returns the first instance
		// with the name.
		if(parameters != null && parameters.size() > 0){
			Tag paramTag = JobTagNames.newJobParametersHash(parameters);
			critClass.andOperator(MongoUtil.hasTagCriterion(paramTag));
		}

		crit.andOperator(critClass);
		Query q = new Query().addCriteria(crit);
		// findOne gives null when nothing matches, and that null is returned to the caller.
		DBObject dbo = getCollection().findOne(q.getQueryObject());
		if (dbo == null)
			return null;
		return readJobInstanceFromDBObject(dbo);
		
	  
   }
	

	@Override
	public DBObject getRecordById(Long id) {
		DBObject dbo = getCollection().findOne(getIdQuery(id));
		return dbo;
	}


	@Override
   public List<JobExecution> findAllJobExecutions(JobInstance jobInstance) {
	  return findJobExecutions(jobInstance, MongoUtil.orderByIdDesc(new Query()));
   }

	@Override
	public List<JobExecution> findJobExecutions(JobInstance jobInstance, Query query) {
		// Executions are found by the JOB_INSTANCE_REF tag that writeTags stores for them; the
		// query passed in is modified in place, so reusing it adds this criterion again.
		Tag tag = JobTagNames.newJobInstanceRef(jobInstance);
		query.addCriteria(Criteria.where("tags").is(tag.toString()));

		List<DBObject> list = findByQuery(query);
		List<JobExecution> res = Lists.newArrayList();
		for (DBObject dbo:list)
			res.add(readJobExecutionFromDBObject(jobInstance, dbo));
		return res;
	}
	
	
	@Override
	public JobExecution readJobExecutionFromDBObject(JobInstance jobInstance, DBObject dbo) {
		if(dbo == null)
			return null;

		// The execution gets the instance the caller passes, not one read from dbo; its id comes
		// from _id and the converter then copies the stored fields onto it.
		JobExecution jobExecution = new JobExecution(jobInstance, (Long)dbo.get("_id"));
		simpleMongoConverter.readFromDBObject(dbo, jobExecution);
      return jobExecution;
  }
	

	@Override
	public JobInstance readJobInstanceFromDBObject(DBObject dbo) {
		if(dbo == null)
			return null;

		// The id is taken from _id before the converter copies the stored fields onto the new
		// instance.
		JobInstance jobInstance = new JobInstance((Long)dbo.get("_id"), null , "zonk");
		
		simpleMongoConverter.readFromDBObject(dbo, jobInstance);
      return jobInstance;
  }


	@Override
	public ExecutionContext readExecutionContextFromDBObject(DBObject dbo) {
		if(dbo == null)
			return null;
		ExecutionContext ctx = new ExecutionContext();
		// The context is read from the executionContext sub-document that updateExecutionContext
		// writes, not from the top level of the record.
		simpleMongoConverter.readFromDBObject((DBObject)dbo.get(EXECUTION_CONTEXT_KEY), ctx);	
      return ctx;
  }

	@Override
	public StepExecution readStepExecutionFromDBObject( JobExecution jobExecution, DBObject dbo) {
	  if(dbo == null)
			return null;
		
		StepExecution stepExecution = new StepExecution("zonk", jobExecution, (Long)dbo.get("_id"));		
		
		simpleMongoConverter.readFromDBObject(dbo, stepExecution);
	
      return stepExecution;
  }
	

	@Override
	public DBObject writeToDBObject(Entity entity) {
		DBObject dbo = new BasicDBObject();
		simpleMongoConverter.writeToDBObject(entity, dbo);
		// Tags are put after conversion, so any tags field written by the converter is overwritten
		// by the set built here.
		writeTags(entity,dbo);
		return dbo;
	}


	/**
	 * Aktualizuje w bazie {@link ExecutionContext} właściciela o identyfikatorze ownerId
	 * na podstawie ctx.
	 *
	 * @param ownerId
	 * @param ctx
	 */
	@Override
	public void updateExecutionContext(Long ownerId, ExecutionContext ctx) {
		logger.info("updateExecutionContext("+ownerId+", "+ctx+")");
		DBObject dboCtx = new BasicDBObject();
		simpleMongoConverter.writeToDBObject(ctx,dboCtx);

		Update update = new Update();
		update.set(EXECUTION_CONTEXT_KEY, dboCtx);
		// Only the executionContext field of the document with _id equal to ownerId is set; if no
		// document matches, nothing is written.
		Query query = new Query().addCriteria(Criteria.where("_id").is(ownerId));		
		mongoTemplate.updateFirst(query, update, JobRepositoryImpl.COLLECTION_NAME); 


	}
	

	/**
	 * Zapisuje tagi: dla StepExecution referencję do JobExecution, dla JobExecution referencję
	 * do JobInstance, a dla JobInstance skrót jego parametrów.
	 * 
	 * @param source
	 * @param dbo
	 */
	private void writeTags( Object source, DBObject dbo) {
		Set<String> tags = Sets.newHashSet();
		
		// The three instanceof tests are independent, so a source of none of these types is stored
		// with an empty tag set.
		if(source instanceof StepExecution){
			JobExecution jobExecution = ((StepExecution)source).getJobExecution();
			Preconditions.checkArgument(jobExecution != null, "dangling stepExecution");
			// A parent without an id would give a reference tag with the text null, so the child
			// can only be saved after its parent.
			Preconditions.checkArgument(jobExecution.getId() != null, "stepExecution refers to transient jobExecution, persist it first");
			tags.add(JobTagNames.newJobExecutionRef(jobExecution).toString());
		}
		
		if(source instanceof JobExecution){
			JobInstance jobInstance = ((JobExecution)source).getJobInstance();
			Preconditions.checkArgument(jobInstance != null, "dangling jobExecution");
			Preconditions.checkArgument(jobInstance.getId() != null, "jobExecution refers to transient jobInstance, persist it first");
			tags.add(JobTagNames.newJobInstanceRef(jobInstance).toString());
		}

		if(source instanceof JobInstance){
			JobInstance jobInstance = (JobInstance)source;
			// The hash is computed from this instance's parameters in sorted key order, the same
			// value getJobByNameAndExactParameters searches for.
			tags.add(JobTagNames.newJobParametersHash(jobInstance.getJobParameters().getParameters()).toString());
		}
		
		dbo.put("tags", tags);
	}

	private DBObject getIdQuery(Long entityId) {
	  DBObject q = new BasicDBObject(); 
	  q.put("_id", entityId);
	  return q;
   }


	@Override
	public long getSeqCurrentId() {
		DBCollection collection = mongoTemplate.getCollection(COLLECTION_NAME+"_seq");
		// Reads curr_val without changing it; before the first getSeqNextId the sequence document
		// does not exist and findOne returns null, which raises NullPointerException here.
		return (Long)collection.findOne(SEQUENCE).get("curr_val");
	}

	/**
	 * Sekwencja oparta na kolekcji batchJobs_seq. Upsert tworzy dokument sekwencji, jeśli go brakuje.
	 */
	@Override
	public long getSeqNextId() {
		DBCollection collection = mongoTemplate.getCollection(COLLECTION_NAME+"_seq");
		BasicDBObject setExpr = new BasicDBObject("$inc", new BasicDBObject("curr_val", 1L));
		// Arguments are filter SEQUENCE, no field selection, no sort, remove false, the $inc
		// update, returnNew true and upsert true: the first call creates the document with
		// curr_val 1 and returns 1, the next returns 2.
		DBObject seq = collection.findAndModify(SEQUENCE, null, null, false, setExpr, true, true);
		
		return (Long)seq.get("curr_val");
	}
	
	/**
	 * Tworzy kolekcję batchJobs i jej indeks po tagach, jeśli ich nie ma.
	 */
	@PostConstruct
	public void updateMongoSchema(){

		logger.info("updating Mongo schema ...");
		
		// Runs once after injection; the collection is created only when absent, and ensureIndex
		// builds a non-unique ascending index on tags named batchJobs_tags_idx.
		if (!mongoTemplate.collectionExists(COLLECTION_NAME)){
			logger.info("create collection '"+COLLECTION_NAME+"'");
			mongoTemplate.createCollection(COLLECTION_NAME);
		}
		
		//Indeks po tagach.
		BasicDBObject keys = new BasicDBObject("tags",1);
		mongoTemplate.getCollection(COLLECTION_NAME).ensureIndex(keys, COLLECTION_NAME+"_tags_idx", false);
		
		
	}


	/**
	 * Zwraca listę rekordów z podanym tagiem, posortowaną malejąco po id.
	 * 
	 * @param tag
	 * @param limit (&gt;=0), jeśli 0 to nie ma ograniczenia
	 */
	@Override
	public List<DBObject> findByTag (Tag tag, int limit){
		return findByAllTags(Arrays.asList(tag), limit);
	}


	@Override
	public List<DBObject> findByQuery(Query query) {
		Preconditions.checkArgument(query!=null);
		return MongoUtil.findList(query, JobRepositoryImpl.COLLECTION_NAME, mongoTemplate);
	}


	/**
	 * Zwraca listę rekordów, które mają wszystkie z podanych tagów.
	 */
	private List<DBObject> findByAllTags(List<Tag> tags, int limit){
		// A null or empty tag list fails with IllegalArgumentException, so a query without tag
		// criteria is never run through this method.
		Preconditions.checkArgument(CollectionUtils.isNotEmpty(tags));

		Query query = MongoUtil.buildAllTagsQuery(tags).limit(limit);
		MongoUtil.orderByIdDesc(query);
		return MongoUtil.findList(query, JobRepositoryImpl.COLLECTION_NAME, mongoTemplate);
	}

   

	
}
