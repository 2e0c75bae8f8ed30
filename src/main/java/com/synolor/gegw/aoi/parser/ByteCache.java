package com.synolor.gegw.aoi.parser;

/**
 * A growing byte buffer that is read from the front.
 */
class ByteCache {

	byte[] cache = new byte[1024];
	/** How many bytes of cache hold data. */
	int length;
	/** Where the last search for a header's end stopped. */
	int last;

	void append(byte[] bytes) {
		if (length + bytes.length > cache.length) {
			// Doubles, or grows to exactly the size needed when doubling falls short. With 1000
			// bytes held, appending 3000 grows the buffer to 4000, not 2048.
			byte[] grown = new byte[Math.max(cache.length * 2, length + bytes.length)];
			System.arraycopy(cache, 0, grown, 0, length);
			cache = grown;
		}
		System.arraycopy(bytes, 0, cache, length, bytes.length);
		length += bytes.length;
	}

	int length() {
		return length;
	}

	/** Cuts n bytes from start and returns them. */
	byte[] delete(int start, int n) {
		// start + n must not pass length. The bytes after the cut move down, so data stays
		// contiguous from index 0.
		byte[] cut = new byte[n];
		System.arraycopy(cache, start, cut, 0, n);
		System.arraycopy(cache, start + n, cache, start, length - start - n);
		length -= n;
		// last moves back by n and is kept within 0..length. For example, last 10 and n 4 give 6.
		last = Math.max(0, Math.min(last - n, length));
		return cut;
	}

	byte[] getBytes() {
		byte[] bytes = new byte[length];
		System.arraycopy(cache, 0, bytes, 0, length);
		return bytes;
	}
}
