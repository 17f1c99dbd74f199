/*
 * Mutable holder for one queued payload: a kind code, an optional tag and the bytes.
 */
package quasanix.service;

public class Packet2 {
	public byte[] data;

	public int kind;

	public String tag;

	public Packet2() {
		this.kind = 0;
		this.tag = null;
		this.data = null;
	}
}
