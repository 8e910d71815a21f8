/*
 * Result of one AvcEncoder.encode call; data is valid only up to datalen.
 */
package cn.evvonia.sip.codec;

public class EncodeResult {
	public byte[] data;
    public int datalen;
    public boolean is_key;
}
