/*
 * Keeps at most one TreeCounter per CounterType in an EnumMap, so adding a second counter of the
 * same type replaces the first. The two-int constructor fills only the complete child and
 * grandchild types, while the collection constructor stores whatever counters it receives. Reads
 * go through getChildCount and getGrandChildCount for those defaults, or through
 * getSafeCountForType for any type.
 */
package pl.edu.sybeto.pci.services.search.counters;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.EnumMap;

/**
 * DTO containing count for tree hierarchy
 */
public class TreeCount {

  private final EnumMap<CounterType, TreeCounter> countersByType = Maps.newEnumMap(CounterType.class);

  public TreeCount(int childCount, int grandChildCount) {
    TreeCounter childCounter = new TreeCounter(CounterType.DEFAULT_CHILD_TYPE, childCount);
    addCounter(childCounter);
    TreeCounter grandChildCounter = new TreeCounter(CounterType.DEFAULT_GRAND_CHILD_TYPE, grandChildCount);
    addCounter(grandChildCounter);
  }

  public TreeCount(Collection<TreeCounter> counters) {
    for (TreeCounter counter : counters) {
      addCounter(counter);
    }
  }

  public void addCounter(TreeCounter counter) {
    countersByType.put(counter.getType(), counter);
  }

  @Override
  public String toString() {
    Objects.ToStringHelper helper = Objects.toStringHelper(this);
    // Walking values() prints only the types that were added, and prints them in enum declaration
    // order.
    for (CounterType counterType : CounterType.values()) {
      TreeCounter tCounter = countersByType.get(counterType);
      if (tCounter != null) {
        helper.add(counterType.toString(), tCounter.getCount());
      }
    }
    return helper.toString();
  }

  /**
   * Expects a complete-child counter to be present; without one, get returns null and the call
   * throws NullPointerException, whereas getSafeCountForType returns 0.
   */
  public int getChildCount() {
    return countersByType.get(CounterType.DEFAULT_CHILD_TYPE).getCount();
  }

  public int getGrandChildCount() {
    return countersByType.get(CounterType.DEFAULT_GRAND_CHILD_TYPE).getCount();
  }

  public int getSafeCountForType(CounterType type) {
    Preconditions.checkNotNull(type);
    TreeCounter counter = countersByType.get(type);
    if (counter == null) 
      return 0;
    return counter.getCount();
  }
}
