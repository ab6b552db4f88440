/*
 * A test bean with five properties whose equality, hash and text use every field, so a stored
 * object and its read-back copy can be compared directly.
 */
package me.zcd.commons;

import java.util.Objects;

/**
 * A bean with a String, an int, a long, a boolean and a double property, as the stores keep them.
 */
public class Sample {
  private String name;
  private int count;
  private long total;
  private boolean active;
  private double score;

  public Sample() {
  }

  /**
   * Leaves score at 0.0, so toString of the first sample gives alice/1/10/true/0.0.
   */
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

  /**
   * The is prefix makes java.beans read this as the boolean property active.
   */
  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public double getScore() {
    return score;
  }

  public void setScore(double score) {
    this.score = score;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Sample)) {
      return false;
    }
    Sample s = (Sample) o;
    // Every field must match; score is compared with ==, so equality needs the exact same double
    // back.
    return Objects.equals(name, s.name) && count == s.count && total == s.total && active == s.active
        && score == s.score;
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, count, total, active, score);
  }

  @Override
  public String toString() {
    return name + "/" + count + "/" + total + "/" + active + "/" + score;
  }
}
