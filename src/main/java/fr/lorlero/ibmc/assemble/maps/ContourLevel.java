package fr.lorlero.ibmc.assemble.maps;

import java.util.Arrays;

/**
 * The densities of a map and their histogram over size equal levels from the smallest density to
 * the largest, which the sigma slider draws as bars.
 */
public class ContourLevel {

	private int size;
	private float[] values = new float[1024];
	private int count = 0;
	private float min = Float.POSITIVE_INFINITY;
	private float max = Float.NEGATIVE_INFINITY;

	public ContourLevel(int size) {
		this.size = size;
	}

	public void add(float density) {
		if (count == values.length)
			values = Arrays.copyOf(values, 2 * count);
		values[count++] = density;
		if (density < min)
			min = density;
		if (density > max)
			max = density;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Level i counts the densities in [min + i*step, min + (i+1)*step), with step (max-min)/size;
	 * the last level also holds max. Each count is returned as log(1+count) over log(1+largest
	 * count), so the fullest level is 1 and an empty one 0.
	 */
	public float[] logLevels() {
		int[] counts = new int[size];
		float step = (max - min) / size;
		for (int i = 0; i < count; i++) {
			int level = step > 0 ? (int) ((values[i] - min) / step) : 0;
			if (level >= size)
				level = size - 1;
			counts[level]++;
		}
		int largest = 0;
		for (int c : counts)
			largest = Math.max(largest, c);
		float[] levels = new float[size];
		for (int i = 0; i < size; i++)
			levels[i] = largest == 0 ? 0f : (float) (Math.log(1 + counts[i]) / Math.log(1 + largest));
		return levels;
	}

}
