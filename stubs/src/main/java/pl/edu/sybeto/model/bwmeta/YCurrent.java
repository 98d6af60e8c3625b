/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

public class YCurrent {

    private final String level;
    private String position;

    public YCurrent(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
