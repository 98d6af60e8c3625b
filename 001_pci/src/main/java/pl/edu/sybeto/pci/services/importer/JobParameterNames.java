/*
 * Holds the string keys under which importer job parameters are passed. The value of each constant
 * is identical to its own name, so a key such as EXISTING_RECORD_POLICY reads the same in code and
 * in parameter maps.
 */
package pl.edu.sybeto.pci.services.importer;

/**
 * Importer job parameter symbolic names.
 *
 *
 */
public interface JobParameterNames {

    String IMPORT_RESOURCES_PATTERN = "IMPORT_RESOURCES_PATTERN";
    String IMPORT_RESOURCES_ROOT_DIR = "IMPORT_RESOURCES_ROOT_DIR";
    String INPUT_RESOURCE = "INPUT_RESOURCE";
    String INPUT_RESOURCE_TYPE = "INPUT_RESOURCE_TYPE";
    String SKIPPED_EXCEPTIONS = "SKIPPED_EXCEPTIONS";
    String TIMESTAMP = "TIMESTAMP";
    String EXISTING_RECORD_POLICY = "EXISTING_RECORD_POLICY";
    String IMPORT_ID = "IMPORT_ID";
    String IMPORT_AS_DRAFT = "IMPORT_AS_DRAFT";
    String SOURCE_COLLECTION = "SOURCE_COLLECTION";
}
