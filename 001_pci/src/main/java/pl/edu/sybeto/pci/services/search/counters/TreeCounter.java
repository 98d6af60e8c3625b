package pl.edu.sybeto.pci.services.search.counters;

/**
 * Immutable count of one type of descendants (see CounterType).
 */
public class TreeCounter {

  private final CounterType type;
  private final int count;

  public TreeCounter(CounterType type, int count) {
    this.type = type;
    this.count = count;
  }

  public CounterType getType() {
    return type;
  }

  public int getCount() {
    return count;
  }
}
