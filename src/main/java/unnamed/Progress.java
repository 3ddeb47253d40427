/*
 * Holds a current and a total count. getPercent truncates current*100/total, so 2500 of 10000
 * gives 25, and it gives 0 when total is not positive. setProgress returns this so calls can be
 * chained.
 */
package unnamed;

public class Progress {
	public long total;
	public long current;

	public Progress() {

	}

	public Progress(long total, long current) {
		super();
		this.total = total;
		this.current = current;
	}

	public long getCurrent() {
		return current;
	}

	public int getPercent() {
		if (total > 0) {
			return (int) (current * 100 / total);
		} else {
			return 0;
		}

	}

	public long getTotal() {
		return total;
	}

	public Progress setProgress(long total, long current) {
		this.total = total;
		this.current = current;
		return this;
	}

}
