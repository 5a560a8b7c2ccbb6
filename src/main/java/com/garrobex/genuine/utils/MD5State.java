/*
 * Holds a 64-entry input buffer, four state words and a running bit count, built from a four-word
 * array or copied from another instance.
 */
package com.garrobex.genuine.utils;

public class MD5State {

	short buffer[] = new short[64];	/* input buffer */
	int state[];	/*state (ABCD) */
	long count = 0;		/* number of bits, module 2^64 (lsb first) */

    public MD5State(int state[]) {
		// Only indices 0 to 3 of the argument are read, into a fresh array, so a shorter array
		// throws.
		this.state = new int[4];
		this.state[0] = state[0];
		this.state[1] = state[1];
		this.state[2] = state[2];
		this.state[3] = state[3];
    }

    public MD5State(MD5State from) {
    	this(from.state);
    	for(int i=0; i < buffer.length; i++)
    		this.buffer[i] = from.buffer[i];
    	for(int i=0; i < state.length; i++)
    		this.state[i] = from.state[i];
    	this.count = from.count;
    }
}
