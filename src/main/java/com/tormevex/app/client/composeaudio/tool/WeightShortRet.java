/*
 * Mutable holder pairing a short value with a double factor, both public.
 */
package com.tormevex.app.client.composeaudio.tool;

public class WeightShortRet {
	public short output;
	public double factor;
	public WeightShortRet(short output, double factor) {
		this.output = output;
		this.factor = factor;
	}
}
