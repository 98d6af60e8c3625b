package pl.edu.sybeto.pci.domain.model;

/**
 * An institution named in an article; contributors refer to it by its index, its position in
 * Article.getInstitutions().
 */
public class Institution {

    private String name;

    private int index;

    /**
     * For the object mapping only.
     */
    Institution() {
        super();
    }

    public Institution(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
