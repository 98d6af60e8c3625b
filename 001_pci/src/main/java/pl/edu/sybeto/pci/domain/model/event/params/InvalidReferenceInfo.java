/*
 * Immutable pair of a reference string and a contributor description, both fixed at construction.
 * getContributor returns the constructor's contributorDescription argument.
 */
package pl.edu.sybeto.pci.domain.model.event.params;

public class InvalidReferenceInfo {

    private final String reference;

    private final String contributor;

    public InvalidReferenceInfo(String reference, String contributorDescription) {
        this.reference = reference;
        this.contributor = contributorDescription;
    }

    public String getReference() {
        return reference;
    }

    public String getContributor() {
        return contributor;
    }
}
