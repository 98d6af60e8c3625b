/*
 * Names three kinds of tags and builds Property tags from them: a reference to a job execution or
 * job instance by its id, and an MD5 digest of job parameters.
 */
package pl.edu.sybeto.pci.repository.springbatch;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobInstance;
import org.springframework.batch.core.JobParameter;

import pl.edu.sybeto.pci.common.store.model.Property;
import pl.edu.sybeto.sedno.common.util.Md5Generator;

/**
 * Nazwy tagów dołączanych do JobExecution, StepExecution i JobInstance.
 *
 */
public enum JobTagNames {
	
	JOB_EXECUTION_REF,
	
	JOB_INSTANCE_REF,
	
	JOB_PARAMETERS_HASH;
	
	public static Property newJobExecutionRef(JobExecution j){
		// The id is appended to an empty string, so a null id yields the text null as the tag
		// value.
		return new Property(JOB_EXECUTION_REF.name(),j.getId()+"");
	}

	public static Property newJobInstanceRef(JobInstance j){
		return new Property(JOB_INSTANCE_REF.name(),j.getId()+"");
	}
	
	public static Property newJobParametersHash(Map<String, JobParameter> parameters){
	  StringBuffer buf = new StringBuffer();
	  if(parameters!=null){
		  List<String> orderedKeyList = Lists.newArrayList(parameters.keySet());
		  //keySet() nie ma ustalonej kolejności, więc sortujemy klucze, by skrót był powtarzalny
		  Collections.sort(orderedKeyList);
		  
		  for(String key: orderedKeyList){
	   	  // Each entry adds key, colon, the parameter's string form and a comma, e.g. keys b and a
	   	  // give a:<value>,b:<value>, after sorting; a null map hashes an empty buffer.
	   	  buf.append(key+":"+parameters.get(key)+",");
	     }
	  }
	  return new Property(JOB_PARAMETERS_HASH.name(), Md5Generator.doMd5(buf.toString()));
	}
	
	

	

}
