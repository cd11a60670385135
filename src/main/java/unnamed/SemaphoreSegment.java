/*
 * One fixed-size segment of atomic slots, linked to its predecessor; cancelling a slot stores the
 * CANCELLED marker there, then lets the base class react.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends SegmentBase {
  public final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);

  @Override
  public final int getSize() {
    return SemaphoreConstants.SEGMENT_SIZE;
  }

  @Override
  public final void cancelSlot(SlotContext context, int index) {
    // index must be below SEGMENT_SIZE, or set throws IndexOutOfBoundsException.
    this.slots.set(index, SemaphoreConstants.CANCELLED);
    this.onSlotCancelled();
  }

  @Override
  public final String toString() {
    return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + ']';
  }


  public SemaphoreSegment(long id, SemaphoreSegment prev, int count) {
    super(id, prev, count);
  }
}
