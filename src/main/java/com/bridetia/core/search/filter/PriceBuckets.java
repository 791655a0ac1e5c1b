/*
 * Builds the price choices for the price dialogs from a table of contiguous ranges, each with its
 * own step size, so choices are fine for small amounts and coarse for large ones. getPriceSteps
 * rounds the lower end down and the upper end up to their ranges' steps, then walks between them.
 */
package com.bridetia.core.search.filter;

import java.util.ArrayList;
import java.util.List;

public final class PriceBuckets {

	/**
	 * Ranges are half-open [min, max), contiguous from 0, and each boundary is a multiple of its
	 * range's step, so walking across a boundary keeps landing on whole steps.
	 */
	public static final PriceBucket[] buckets = {
			new PriceBucket(0, 200, 25),
			new PriceBucket(200, 500, 50),
			new PriceBucket(500, 1000, 100),
			new PriceBucket(1000, 2000, 250),
			new PriceBucket(2000, 5000, 500),
			new PriceBucket(5000, 10000, 1000),
			new PriceBucket(10000, 20000, 2500),
			new PriceBucket(20000, 50000, 5000),
			new PriceBucket(50000, 100000, 10000),
			new PriceBucket(100000, 200000, 25000),
			new PriceBucket(200000, 500000, 50000),
			new PriceBucket(500000, 1000000, 100000),
			new PriceBucket(1000000, 2000000, 250000),
			new PriceBucket(2000000, 5000000, 500000),
			new PriceBucket(5000000, 10000000, 1000000),
			new PriceBucket(10000000, 20000000, 2500000),
			new PriceBucket(20000000, 50000000, 5000000),
			new PriceBucket(50000000, 100000000, 10000000),
			new PriceBucket(100000000, Integer.MAX_VALUE, 100000000),
	};

	public static List<Integer> getPriceSteps(int min, int max) {
		min = Math.max(0, min);
		max = Math.max(min, max);

		PriceBucket minBucket = findBucket(min);
		PriceBucket maxBucket = findBucket(max);

		int currentStep = (min / minBucket.step) * minBucket.step;

		// Worked case min 130, max 730: the start is 130 / 25 * 25 = 125, and the ceiling is 700
		// plus 100 for the remainder, giving 800. The resulting steps are 125..200 by 25, 250..500
		// by 50, and then 600, 700, 800.
		int ceilingPrice = (max / maxBucket.step) * maxBucket.step;
		if (max % maxBucket.step != 0)
			ceilingPrice += maxBucket.step;

		final List<Integer> steps = new ArrayList<Integer>();

		while (currentStep <= ceilingPrice) {
			steps.add(currentStep);
			// The step size is looked up for each value, so crossing a boundary switches to the
			// coarser step, as in 175, 200, 250.
			currentStep += findBucket(currentStep).step;
		}

		return steps;
	}

	private static PriceBucket findBucket(final int number) {
		final int nonNegativeNumber = Math.max(0, number);

		for (final PriceBucket priceBucket : buckets) {
			if (nonNegativeNumber >= priceBucket.min && nonNegativeNumber < priceBucket.max) {
				return priceBucket;
			}
		}

		// Reached only for Integer.MAX_VALUE itself, because each range's max is exclusive.
		return null;
	}

	public final static class PriceBucket {
		public int min;
		public int max;
		public int step;

		public PriceBucket(final int min, final int max, final int step) {
			this.min = min;
			this.max = max;
			this.step = step;
		}
	}

}
