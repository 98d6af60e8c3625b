/*
 * Holds one text record read from the store: its uid, its text and its set of tags, with a
 * toString that shortens long text for logs.
 */
package pl.edu.sybeto.pci.services.synat;

import java.util.Collections;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.common.store.model.Tag;

/**
 * Object holding contents of the record fetched from the TextFileStore.
 * 
 *
 */
@Deprecated
public class SimpleTextRecord {
	
	private String recordUid;
	private String data;
	private Set<Tag> properties;
	
  public SimpleTextRecord(String recordUid, String data, Set<Tag> properties) {
    this.recordUid = recordUid;
    this.data = data;
    // A null tag set becomes an empty set, so getProperties and toString never see null.
    if (properties==null) {
      this.properties = Collections.emptySet();
    } else {
      this.properties = properties;
    }
  }
  
  public String getData() {
    return data;
  }
  
  public String getRecordUid() {
    return recordUid;
  }
  
  public Set<Tag> getProperties() {
    return properties;
  }

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getSimpleName()+"." + recordUid+"\n");
		
		// Only the first 100 characters are shown: for 250 characters of data, the line reads the
		// first 100 followed by " ...". Null data prints as null.
		buf.append("data: "+StringUtils.substring(data, 0, 100));
		if (data!=null && data.length()>100) {
			buf.append(" ...");
		}
		buf.append("\n");
		
		if (properties.size()>0) {
			buf.append("properties: ");
			buf.append(StringUtils.join(properties, ", "));
		}
		
		return buf.toString();
	}
  
}
