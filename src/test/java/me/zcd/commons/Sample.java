package me.zcd.commons;

import java.util.Objects;

/**
 * A bean with a String, an int, a long and a boolean property, as the stores keep them.
 */
public class Sample {
  private String name;
  private int count;
  private long total;
  private boolean active;

  public Sample() {
  }

  public Sample(String name, int count, long total, boolean active) {
    this.name = name;
    this.count = count;
    this.total = total;
    this.active = active;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public long getTotal() {
    return total;
  }

  public void setTotal(long total) {
    this.total = total;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Sample)) {
      return false;
    }
    Sample s = (Sample) o;
    return Objects.equals(name, s.name) && count == s.count && total == s.total && active == s.active;
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, count, total, active);
  }

  @Override
  public String toString() {
    return name + "/" + count + "/" + total + "/" + active;
  }
}
