package pl.edu.sybeto.pci.repository.springbatch;

import com.mongodb.DBCollection;
import com.mongodb.DBObject;

import java.util.List;
import java.util.Map;

import org.springframework.batch.core.Entity;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobInstance;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.pci.common.store.model.Tag;

@Repository
public interface  JobRepository
{

	public DBCollection getCollection();
	
	public void insert(Entity entity);
	
	public void update(Entity entity);
	

	/**
	 * Zwraca instancję job-a o podanej nazwie, bez względu na parametry. Jeśli takiej nie ma zwraca nulla.
	 * @param jobName
	 */
	public JobInstance getJobByName(String jobName);


	/**
	 * Zwraca JobInstance o podanej nazwie i dokładnie podanych parametrach (bo bazuje na skrócie MD5 parametrów).
	 * Jeśli takiej nie ma zwraca nulla.
	 *
	 * @param jobName
	 * @param parameters
	 */
	public JobInstance getJobByNameAndExactParameters(String jobName, Map<String, JobParameter> parameters);
	
	
	public DBObject getRecordById(Long id);
	
	/**
	 * Zwraca wszystkie job executions dla zadanego jobInstance, posortowane malejąco po ID.
	 */
	public List<JobExecution>  findAllJobExecutions(JobInstance jobInstance);


	/**
	 * Szuka job executions dla zadanego jobInstance o parametrach opisanych w {@link Query}.
	 */
	public List<JobExecution>  findJobExecutions(JobInstance jobInstance, Query query);


	/**
	 * Aktualizuje w bazie {@link ExecutionContext} właściciela o identyfikatorze ownerId
	 * na podstawie ctx.
	 *
	 * @param ownerId
	 * @param ctx
	 */
	public void updateExecutionContext(Long ownerId, ExecutionContext ctx);	
	
	public long getSeqCurrentId();
	public long getSeqNextId();
	
	public List<DBObject> findByTag(Tag tag, int limit);

	public List<DBObject> findByQuery(Query query);

	public DBObject writeToDBObject(Entity entity);

	public JobExecution readJobExecutionFromDBObject(JobInstance jobInstance, DBObject dbo);

	public StepExecution readStepExecutionFromDBObject(JobExecution jobExecution, DBObject dbo);

	public JobInstance readJobInstanceFromDBObject(DBObject dbo);

	public ExecutionContext readExecutionContextFromDBObject(DBObject dbo);
}
