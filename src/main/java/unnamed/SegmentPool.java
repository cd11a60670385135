/*
 * Keeps free lists of reusable Segment objects so that take can hand back a recycled one instead
 * of allocating. The current thread's id picks a bucket. Each bucket is an AtomicReference to the
 * head of a singly linked list chained through segment.f, and the head's c field stores the list's
 * total byte count. Both recycle and take claim a bucket by swapping in EMPTY_SEGMENT, then write
 * the new head back. A caller that finds the sentinel already there bypasses the pool instead of
 * waiting.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SegmentPool {

	public static final SegmentPool INSTANCE;
	public static final Segment EMPTY_SEGMENT = new Segment(new byte[0], 0, 0, false, false);
	public static final int MAX_SIZE = 65536;
	public static final int HASH_BUCKET_COUNT;
	public static final AtomicReference<Segment>[] hashBuckets;

	static {
		SegmentPool segmentPool = new SegmentPool();
		INSTANCE = segmentPool;
		// Rounds 2 * cores - 1 down to a power of two, so masking a thread id gives a valid index.
		// For example, 4 cores give 7, then 4 buckets, and ids map by id & 3.
		HASH_BUCKET_COUNT = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1);
		AtomicReference<Segment>[] references = new AtomicReference[HASH_BUCKET_COUNT];
		for (int i = 0; i < HASH_BUCKET_COUNT; i++) {
			references[i] = new AtomicReference<Segment>();
		}

		hashBuckets = references;
	}

	private SegmentPool() {
	}

	public static final void recycle(Segment segment) {
		Intrinsics.f(segment, "segment");
		// Only a segment unlinked on both sides may be pooled.
		if (segment.f != null || segment.g != null) {
			throw new IllegalArgumentException("Failed requirement.");
		}

		// Segments with d set are never pooled.
		if ((segment.d)) {
			return;
		}

		SegmentPool segmentPool = INSTANCE;
		segmentPool.getClass();

		int i = (int) (Thread.currentThread().getId() & (HASH_BUCKET_COUNT - 1));
		AtomicReference<Segment> segmentAtomicReference = hashBuckets[i];
		Segment first = segmentAtomicReference.getAndSet(EMPTY_SEGMENT);

		// Another caller holds this bucket, so the segment is dropped and the sentinel stays for
		// that caller to replace.
		if (first == EMPTY_SEGMENT) 
			return;
		

		Segment head;
		int byteCount;
		if (first == null) {
			byteCount = 0;
			head = null;
		}else {
			head = first;
			byteCount = head.c;
		}

		// A bucket already at 65536 bytes or more is restored unchanged and the segment is
		// dropped.
		if (byteCount >= MAX_SIZE) { 
			segmentAtomicReference.set(head);
			return;
		}

		segment.f = head;
		segment.b = 0;
		// The new head records the list total: pushing onto a list holding 8192 gives 16384.
		segment.c = byteCount + 8192;

		segmentAtomicReference.set(segment);
	}

	public static final Segment take() {
		SegmentPool segmentPool = INSTANCE;
		segmentPool.getClass();

		final int i = (int) (Thread.currentThread().getId() & (HASH_BUCKET_COUNT - 1));
		AtomicReference<Segment> segmentAtomicReference = hashBuckets[i];
		Segment first = segmentAtomicReference.getAndSet(EMPTY_SEGMENT);

		// Another caller holds this bucket, so a fresh segment is allocated rather than waiting.
		if (first == EMPTY_SEGMENT) {
			return new Segment();
			
		}
		if ((first == null)) {
			segmentAtomicReference.set(null);
			return new Segment();
		}

		// Pops the head. The next segment's c was set when it was the head, so it already holds
		// the shortened list's total.
		segmentAtomicReference.set(first.f);
		first.f = null;
		first.c = 0;
		return first;
	}
}
