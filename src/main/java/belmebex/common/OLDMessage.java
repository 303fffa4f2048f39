/*
 * Builds and reads a byte layout held in one ByteBuffer: a service code byte at index 0, sender
 * and receiver each ended by a NUL, a four-byte client id, a four-byte data id, then ISO8859_1
 * text to the end. The add methods must be called in that order to build it. The get methods find
 * the two NULs with getFirst and getSecond and slice the later fields at fixed offsets from the
 * second NUL.
 */
package belmebex.common;

import org.smpp.util.ByteBuffer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class OLDMessage {

	private ByteBuffer buffer = new ByteBuffer();

	public OLDMessage() {
		buffer = new ByteBuffer();
	}

	public byte[] getBytes() {
		return buffer.getBuffer();
	}

	public ByteBuffer getByteBuffer() {
		return buffer;
	}



	public byte getServiceCode() throws Exception {
		byte tmp[] = buffer.getBuffer();
		return tmp[0];
	}

	public String getSender() throws Exception {
		int pos = getFirst();
		byte tmp[] = buffer.getBuffer();
		// A NUL right after the service code (an empty sender) or no NUL at all gives null. With
		// main's data the first NUL is at index 4, so bytes 1 to 3 give "991".
		if (pos>1) {
			byte newBuf[] = new byte[pos-1];
			System.arraycopy(tmp,1,newBuf,0,pos-1);
	        return new String(newBuf, "ISO8859_1");
		}
		return null;
	}

	public String getReceiver() throws Exception {
		int first = getFirst(),second = getSecond();
		byte tmp[] = buffer.getBuffer();
		byte newBuf[] = new byte[second-first-1];
		System.arraycopy(tmp,first+1,newBuf,0,second-first-1);
        return new String(newBuf,"ISO8859_1");
	}

	public int getClientId() throws Exception {
		byte tmp[] = buffer.getBuffer();
		byte newBuf[] = new byte[4];
		// Eleven bytes is the shortest layout that holds both ints: the code byte, two NULs for an
		// empty sender and receiver, and eight int bytes.
		if (tmp.length<11)
		    return -1;
		else {
		    System.arraycopy(tmp,getSecond()+1,newBuf,0,4);
		    return toIntValue(newBuf);
		}
	}

	public int getDataId() throws Exception {
		byte tmp[] = buffer.getBuffer();
		byte newBuf[] = new byte[4];
		if (tmp.length<11)
		    return -1;
		else {
		    System.arraycopy(tmp,getSecond()+5,newBuf,0,4);
		    return toIntValue(newBuf);
		}
	}

	public String getTextMessage() throws Exception {
		int first = getFirst(),second = getSecond();
		byte tmp[] = buffer.getBuffer();
		// The text starts nine bytes past the second NUL, after both ints. With main's data the
		// second NUL is at 15 and the buffer is 24 bytes, so the text length is 24-16-8 = 0.
		byte newBuf[] = new byte[tmp.length-(second+1)-8];
		System.arraycopy(tmp,second+1+8,newBuf,0,tmp.length-(second+1)-8);
        return new String(newBuf,"ISO8859_1");
	}

	public void setData(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * Appends to the current buffer, unlike the ByteBuffer overload above, which replaces it.
	 */
	public void setData(byte bytes[]) {
		buffer.appendBytes(bytes);
	}

	public void addServiCode(byte svr) {
		buffer.appendByte(svr);
	}

	public void addSender(String sender) {
		buffer.appendCString(sender);
	}

	public void addReceiver(String receiver) {
		buffer.appendCString(receiver);
	}

	public void addClientId(int clientid) {
		buffer.appendInt(clientid);
	}

	public void addDataId(int dataid) {
		buffer.appendInt(dataid);
	}

	public void addTextMessage(String text) {
		try {
			buffer.appendString(text,"ISO8859_1");
		} catch (Exception e) {}
	}

	/**
	 * Returns 0 when no NUL is found; the scan starts after the service code byte at index 0, so a
	 * zero service code is not taken as the first terminator.
	 */
	public int getFirst() throws Exception {
		int first = 0;
		byte tmp[] = buffer.getBuffer();
		for (int i=1; i<tmp.length; i++) {
			if (tmp[i] == 0) {
				first = i;
				break;
			}
		}
		return first;
	}

	public int getSecond() throws Exception {
		int first = getFirst(),second = 0;
		byte tmp[] = buffer.getBuffer();
		for (int i=first+1; i<tmp.length; i++) {
			if (tmp[i] == 0) {
				second = i;
				break;
			}
		}
		return second;
	}

	public static int toIntValue(byte[] value) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(value);
		DataInputStream dis = new DataInputStream(bis);
		// Reads the four bytes as a big-endian int.
		return dis.readInt();
	}

	public static void main(String args[]) {
		OLDMessage mess = new OLDMessage();
		mess.addServiCode((byte)2);
		mess.addSender("991");
		mess.addReceiver("0900000001");
		mess.addClientId(0);
		mess.addDataId(0);
		mess.addTextMessage("");
	}
}
