/*
 * Produces pseudo-random numbers with the same 48-bit linear congruential step as
 * java.util.Random, while keeping the current internal state readable through getNowSeed and
 * restorable through loadSeed. getSeed returns the last value passed to newSeed, loadSeed or
 * setLastSeed. newSeed scrambles that value into the state; loadSeed stores it raw.
 */
package net.galrinia.gp.androidsdk.util;

//シードの変更をしたらそれが分かるようにシードを記録できるようにする。
public class GPRand {

	private volatile long seed;
	private volatile long lastseed;
	
	private synchronized void setSeed( long seed, boolean newflg ) {
		if ( newflg ) {
			this.seed = ( seed ^ 0x5DEECE66DL ) & ((1L << 48) - 1);
		} else {
			this.seed = seed;
		}
		
		setLastSeed( seed );
	}

	
	public synchronized long getNowSeed() {
		return seed;
	}
	
	public synchronized long getSeed() {
		return lastseed;
	}
	
	public synchronized void loadSeed( long seed ) {
		setSeed( seed, false );
	}
	
	public synchronized void newSeed() {
		newSeed( System.currentTimeMillis() );
	}
	
	public synchronized void newSeed( long seed ) {
		setSeed( seed, true );
	}
	
	/**
	 * Advances the 48-bit state and returns its top bits. nextDouble and nextLong each call this
	 * twice without holding the lock across both calls, so concurrent callers can interleave.
	 */
	protected synchronized int next(int bits) {
		seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
		return (int) (seed >>> (48 - bits));
	}

	/* 以下、Randomのコピー
	 */
	public boolean nextBoolean() {
		return next(1) != 0;
	}

	public double nextDouble() {
		return (((long) next(26) << 27) + next(27))
				/ (double)(1L << 53);
	}

	public float nextFloat() {
		return next(24) / ((float)(1 << 24));
	}

	public int nextInt() {
		return next(32);
	}

	public int nextInt(int n) {
		if (n <= 0)
			throw new IllegalArgumentException("n must be positive");
		if ((n & -n) == n)  // i.e., n is a power of 2
			return (int)((n * (long) next(31)) >> 31);

		int bits, val;

		do {
			bits = next(31);
			val = bits % n;
		} while(bits - val + (n - 1) < 0);

		return val;
	}


	public long nextLong() {
		return ((long) (next(32)) << 32) + next(32);
	}


	public synchronized void setLastSeed(long lastseed) {
		this.lastseed = lastseed;
	}	

}
