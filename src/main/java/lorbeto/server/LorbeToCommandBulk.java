/*
 * Pairs a decoded command with the whole buffer it was read from. Offset marks where the bytes
 * after the command begin, so the handler writes remain from offset to the end as the first file
 * data.
 */
package lorbeto.server;

import lorbeto.LorbeToCommand;

/**
 * 此類別代表一個 TCP stream 被解析到 LorbeToCommand 的物件, 但因為該 stream 可能還有剩餘的 bytes,
 * 所以這些 bytes LorbeToCommandBulk 提供這些 bytes 的參考, 以便系統可以繼續處理這些 bytes.
 * 
 */
public class LorbeToCommandBulk {
	private LorbeToCommand lorbeToCommand;
	private byte[] remain;
	/**
	 * Index into remain just past the length prefix and the XML: with a 100-byte XML this is 102.
	 */
	private int offset;

	public LorbeToCommand getLorbeToCommand() {
		return lorbeToCommand;
	}

	public void setLorbeToCommand(LorbeToCommand lorbeToCommand) {
		this.lorbeToCommand = lorbeToCommand;
	}

	public byte[] getRemain() {
		return remain;
	}

	public void setRemain(byte[] remain) {
		this.remain = remain;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
}
