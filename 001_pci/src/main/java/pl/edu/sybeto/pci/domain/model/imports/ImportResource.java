/*
 * Points at an import's input. The type says which kind of location the resource string names, and
 * the format says whether the content is ZIP or XML.
 */
package pl.edu.sybeto.pci.domain.model.imports;

/**
 * Pointer to import source.
 */
public class ImportResource {
    private ImportResourceType type;
    private ImportResourceFormat format;
    /**
     * Its meaning depends on type: a directory path, a file path or a file store id.
     */
    private String resource;
    /**
     * Kept separately from resource.
     */
    private String originalFileName;

    public ImportResourceType getType() {
        return type;
    }

    public void setType(ImportResourceType type) {
        this.type = type;
    }

    public ImportResourceFormat getFormat() {
        return format;
    }

    public void setFormat(ImportResourceFormat format) {
        this.format = format;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }
}
