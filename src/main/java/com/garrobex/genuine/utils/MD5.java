/*
 * Computes an MD5 digest step by step. Update takes bytes and keeps any partial 64-byte block in a
 * buffer, and Transform compresses each full block into the four state words. Final appends the
 * padding and the 64-bit bit count, then reads the state words out as 16 little-endian bytes. All
 * three methods share one MD5State holding the state words, the running bit count and the block
 * buffer. Each short carries one byte, and Transform and Final use only its low 8 bits. Calls go
 * in this order: constructor or Init, any number of Update calls, then Final.
 */
package com.garrobex.genuine.utils;

/**
 * MD5 message digest (RFC 1321) over bytes held in a short[] (0..255 each). The four state words
 * it starts from are given to the constructor or to Init.
 */
public class MD5 {

	/**
	 * Replaced by every Init, so each digest starts from a new state object that Update, Final and
	 * Transform all read and write.
	 */
	private MD5State state;

	public MD5(int initState[]) {
		Init(initState);
	}

	public void Init(int initState[]) {
		// The old state object is dropped together with its count and any buffered bytes, so
		// nothing of an earlier message carries over.
		state = new MD5State(initState);
	}

	/**
	 * Adds the first length entries of data to the digest.
	 */
	public void Update(short data[], int length) {
		// Number of bytes already waiting in the buffer: the bit count divided by 8, modulo 64.
		// After 50 bytes the count is 400 bits, so index is 50.
		int index = (int) (state.count >>> 3) & 0x3f;
		// Bytes still needed to complete the buffered block; with index 50, partLen is 14.
		int partLen = 64 - index;
		int i = 0;

		// The count is kept in bits and raised before any block is processed; Final reads it back
		// as the message length.
		state.count += ((long) length) << 3;
		// The input is enough to complete the buffered block: fill it, compress it, then compress
		// whole blocks directly from data.
		if (length >= partLen) {
			System.arraycopy(data, 0, state.buffer, index, partLen);
			Transform(state.buffer, 0);
			// i + 63 < length means a full block data[i..i+63] remains; a tail shorter than 64 is
			// left for the copy below. For 30 bytes after 50: partLen is 14, the loop does not run
			// because 14 + 63 >= 30, and 16 bytes go to buffer index 0.
			for (i = partLen; i + 63 < length; i += 64)
				Transform(data, i);
			// The buffer is empty again, so the tail goes to its start.
			index = 0;
		}
		// When length < partLen this appends every byte after those already buffered; entries of
		// data past length are never read.
		System.arraycopy(data, i, state.buffer, index, length - i);
	}

	/**
	 * Pads the message and returns the 16 digest bytes. Init must be called before the next
	 * digest.
	 */
	public short[] Final() {
		// The bit count as 8 little-endian bytes, taken before the padding Updates raise count.
		short bits[] = new short[8];
		for (int i = 0; i < 8; i++)
			bits[i] = (short) ((state.count >>> (8 * i)) & 0xff);

		int index = (int) (state.count >>> 3) & 0x3f;
		// Pads until the length is 56 mod 64, which leaves 8 bytes for the count: index 0 pads 56,
		// index 3 pads 53, index 60 pads 60 and so crosses into a second block. padLen is always
		// at least 1, so padding[0] exists.
		int padLen = (index < 56) ? (56 - index) : (120 - index);
		short padding[] = new short[padLen];
		// A single 1 bit followed by zeros; the rest of the new array is already zero.
		padding[0] = 0x80;
		Update(padding, padLen);
		// This brings the total to a multiple of 64, so this Update ends by running Transform and
		// leaves nothing buffered.
		Update(bits, 8);

		short digest[] = new short[16];
		for (int i = 0; i < 16; i++)
			digest[i] = (short) ((state.state[i / 4] >>> (8 * (i % 4))) & 0xff);
		return digest;
	}

	private static int rotate(int x, int n) {
		// The >>> keeps sign bits from filling in on the right; n in this class is always between
		// 4 and 23.
		return (x << n) | (x >>> (32 - n));
	}

	private static int FF(int a, int b, int c, int d, int x, int s, int ac) {
		// Round-1 step: takes c where b has a 1 bit and d where it has a 0, adds a, the message
		// word and the constant, rotates, then adds b. All sums wrap at 32 bits.
		return rotate(a + ((b & c) | (~b & d)) + x + ac, s) + b;
	}

	private static int GG(int a, int b, int c, int d, int x, int s, int ac) {
		// Round-2 step: takes b where d has a 1 bit and c where it has a 0.
		return rotate(a + ((b & d) | (c & ~d)) + x + ac, s) + b;
	}

	private static int HH(int a, int b, int c, int d, int x, int s, int ac) {
		// Round-3 step: the bitwise parity of b, c and d.
		return rotate(a + (b ^ c ^ d) + x + ac, s) + b;
	}

	private static int II(int a, int b, int c, int d, int x, int s, int ac) {
		// Round-4 step, mixing with c XOR (b OR NOT d).
		return rotate(a + (c ^ (b | ~d)) + x + ac, s) + b;
	}

	/**
	 * Compresses the 64 bytes block[offset..offset+63] into the state words; callers only pass
	 * offsets where a full block remains.
	 */
	private void Transform(short block[], int offset) {
		int a = state.state[0], b = state.state[1], c = state.state[2], d = state.state[3];
		int x[] = new int[16];

		for (int i = 0; i < 16; i++) {
			int j = offset + i * 4;
			// Word i is built from bytes j..j+3 with block[j] as the lowest byte; & 0xff drops any
			// bits above the byte.
			x[i] = (block[j] & 0xff) | ((block[j + 1] & 0xff) << 8)
					| ((block[j + 2] & 0xff) << 16) | ((block[j + 3] & 0xff) << 24);
		}

		/* Round 1 */
		a = FF(a, b, c, d, x[0], 7, 0xd76aa478);
		// The roles of a, b, c and d shift by one each step, so every variable is updated once
		// every four steps.
		d = FF(d, a, b, c, x[1], 12, 0xe8c7b756);
		c = FF(c, d, a, b, x[2], 17, 0x242070db);
		b = FF(b, c, d, a, x[3], 22, 0xc1bdceee);
		a = FF(a, b, c, d, x[4], 7, 0xf57c0faf);
		d = FF(d, a, b, c, x[5], 12, 0x4787c62a);
		c = FF(c, d, a, b, x[6], 17, 0xa8304613);
		b = FF(b, c, d, a, x[7], 22, 0xfd469501);
		a = FF(a, b, c, d, x[8], 7, 0x698098d8);
		d = FF(d, a, b, c, x[9], 12, 0x8b44f7af);
		c = FF(c, d, a, b, x[10], 17, 0xffff5bb1);
		b = FF(b, c, d, a, x[11], 22, 0x895cd7be);
		a = FF(a, b, c, d, x[12], 7, 0x6b901122);
		d = FF(d, a, b, c, x[13], 12, 0xfd987193);
		c = FF(c, d, a, b, x[14], 17, 0xa679438e);
		b = FF(b, c, d, a, x[15], 22, 0x49b40821);

		/* Round 2 */
		a = GG(a, b, c, d, x[1], 5, 0xf61e2562);
		// Round 2 reads message words in the order (1 + 5k) mod 16: 1, 6, 11, 0, 5 and so on.
		d = GG(d, a, b, c, x[6], 9, 0xc040b340);
		c = GG(c, d, a, b, x[11], 14, 0x265e5a51);
		b = GG(b, c, d, a, x[0], 20, 0xe9b6c7aa);
		a = GG(a, b, c, d, x[5], 5, 0xd62f105d);
		d = GG(d, a, b, c, x[10], 9, 0x02441453);
		c = GG(c, d, a, b, x[15], 14, 0xd8a1e681);
		b = GG(b, c, d, a, x[4], 20, 0xe7d3fbc8);
		a = GG(a, b, c, d, x[9], 5, 0x21e1cde6);
		d = GG(d, a, b, c, x[14], 9, 0xc33707d6);
		c = GG(c, d, a, b, x[3], 14, 0xf4d50d87);
		b = GG(b, c, d, a, x[8], 20, 0x455a14ed);
		a = GG(a, b, c, d, x[13], 5, 0xa9e3e905);
		d = GG(d, a, b, c, x[2], 9, 0xfcefa3f8);
		c = GG(c, d, a, b, x[7], 14, 0x676f02d9);
		b = GG(b, c, d, a, x[12], 20, 0x8d2a4c8a);

		/* Round 3 */
		a = HH(a, b, c, d, x[5], 4, 0xfffa3942);
		// Round 3 reads words in the order (5 + 3k) mod 16: 5, 8, 11, 14, 1 and so on.
		d = HH(d, a, b, c, x[8], 11, 0x8771f681);
		c = HH(c, d, a, b, x[11], 16, 0x6d9d6122);
		b = HH(b, c, d, a, x[14], 23, 0xfde5380c);
		a = HH(a, b, c, d, x[1], 4, 0xa4beea44);
		d = HH(d, a, b, c, x[4], 11, 0x4bdecfa9);
		c = HH(c, d, a, b, x[7], 16, 0xf6bb4b60);
		b = HH(b, c, d, a, x[10], 23, 0xbebfbc70);
		a = HH(a, b, c, d, x[13], 4, 0x289b7ec6);
		d = HH(d, a, b, c, x[0], 11, 0xeaa127fa);
		c = HH(c, d, a, b, x[3], 16, 0xd4ef3085);
		b = HH(b, c, d, a, x[6], 23, 0x04881d05);
		a = HH(a, b, c, d, x[9], 4, 0xd9d4d039);
		d = HH(d, a, b, c, x[12], 11, 0xe6db99e5);
		c = HH(c, d, a, b, x[15], 16, 0x1fa27cf8);
		b = HH(b, c, d, a, x[2], 23, 0xc4ac5665);

		/* Round 4 */
		a = II(a, b, c, d, x[0], 6, 0xf4292244);
		// Round 4 reads words in the order 7k mod 16: 0, 7, 14, 5, 12 and so on.
		d = II(d, a, b, c, x[7], 10, 0x432aff97);
		c = II(c, d, a, b, x[14], 15, 0xab9423a7);
		b = II(b, c, d, a, x[5], 21, 0xfc93a039);
		a = II(a, b, c, d, x[12], 6, 0x655b59c3);
		d = II(d, a, b, c, x[3], 10, 0x8f0ccc92);
		c = II(c, d, a, b, x[10], 15, 0xffeff47d);
		b = II(b, c, d, a, x[1], 21, 0x85845dd1);
		a = II(a, b, c, d, x[8], 6, 0x6fa87e4f);
		d = II(d, a, b, c, x[15], 10, 0xfe2ce6e0);
		c = II(c, d, a, b, x[6], 15, 0xa3014314);
		b = II(b, c, d, a, x[13], 21, 0x4e0811a1);
		a = II(a, b, c, d, x[4], 6, 0xf7537e82);
		d = II(d, a, b, c, x[11], 10, 0xbd3af235);
		c = II(c, d, a, b, x[2], 15, 0x2ad7d2bb);
		b = II(b, c, d, a, x[9], 21, 0xeb86d391);

		// The block's result is added to the state, not stored over it, so each block chains onto
		// the ones before it; overflow wraps.
		state.state[0] += a;
		state.state[1] += b;
		state.state[2] += c;
		state.state[3] += d;
	}
}
