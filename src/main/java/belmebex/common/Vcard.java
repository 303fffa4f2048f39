/*
 * Builds or parses a vCard payload. It has seven header bytes (three single bytes, then the
 * destination and origin ports as shorts), followed by five lines: BEGIN, VERSION, N:, TEL;PREF:
 * and END. The two building constructors fill fixed header values and encode each line into its
 * own buffer. The String constructor splits received text back into the same pieces. getBuffer
 * joins the header and lines in that order.
 */
package belmebex.common;

import org.smpp.util.ByteBuffer;
import org.smpp.util.NotEnoughDataInByteBufferException;

import java.io.UnsupportedEncodingException;

public class Vcard {

	byte length;
	byte iei;
	byte iedl;
	short dest_port;
	short orig_port;
	ByteBuffer begin;
	ByteBuffer version;
	ByteBuffer lineName;
	ByteBuffer lineNumber;	
	ByteBuffer end;
	String name = null;
	String number = null;
	/**
	 * Every line ends with these two bytes. The parser splits lines at LF and keeps the CR LF in
	 * each piece.
	 */
	byte CR = 0x0d, LF = 0x0a;

	public Vcard() {
		length = 0x06;
		iei = 0x05;
		iedl = 0x04;
		dest_port = 9204; //23F4
		orig_port = 0;

		begin = new ByteBuffer();
		try { begin.appendString("BEGIN:VCARD", "ISO8859_1"); } catch (Exception e) {}
		begin.appendByte(CR);
		begin.appendByte(LF);

		version = new ByteBuffer();
		try {version.appendString("VERSION:2.1", "ISO8859_1"); } catch (Exception e) {}
		version.appendByte(CR);
		version.appendByte(LF);

		lineName = new ByteBuffer();
		// name and number are still null here, so these lines read "N:null" and "TEL;PREF:null"
		// until setName and setNumber rebuild them.
		try {lineName.appendString("N:" + name, "ISO8859_1"); } catch (Exception e) {}
		lineName.appendByte(CR);
		lineName.appendByte(LF);

		lineNumber = new ByteBuffer();
		try {lineNumber.appendString("TEL;PREF:" + number, "ISO8859_1"); } catch (Exception e) {}
		lineNumber.appendByte(CR);
		lineNumber.appendByte(LF);

		end = new ByteBuffer();
		try {end.appendString("END:VCARD", "ISO8859_1"); } catch (Exception e) {}
		end.appendByte(CR);
		end.appendByte(LF);
	}

	public Vcard(String name, String number) {
		this.name = name;
		this.number = number;
		length = 0x06;
		iei = 0x05;
		iedl = 0x04;
		dest_port = 9204;
		orig_port = 0;
		
		begin = new ByteBuffer();
		try { begin.appendString("BEGIN:VCARD", "ISO8859_1"); } catch (Exception e) {}
		begin.appendByte(CR);
		begin.appendByte(LF);
		
		version = new ByteBuffer();
		try {version.appendString("VERSION:2.1", "ISO8859_1"); } catch (Exception e) {}
		version.appendByte(CR);
		version.appendByte(LF);
		
		lineName = new ByteBuffer();
		try {lineName.appendString("N:" + name, "ISO8859_1"); } catch (Exception e) {}
		lineName.appendByte(CR);
		lineName.appendByte(LF);
		
		lineNumber = new ByteBuffer();
		try {lineNumber.appendString("TEL;PREF:" + number, "ISO8859_1"); } catch (Exception e) {}
		lineNumber.appendByte(CR);
		lineNumber.appendByte(LF);
		
		end = new ByteBuffer();
		try {end.appendString("END:VCARD", "ISO8859_1"); } catch (Exception e) {}
		end.appendByte(CR);
		end.appendByte(LF);
	}

	public Vcard(String vcard) {
		ByteBuffer buffer = new ByteBuffer();
		// ISO8859_1 maps each char below 256 to the byte of the same value, so header bytes
		// carried in the String come back unchanged.
		try { buffer.appendString(vcard, "ISO8859_1"); } catch (UnsupportedEncodingException e) {}
		System.out.println(vcard);
		System.out.println(buffer.getHexDump());
		try {
			length = buffer.removeByte();
			iei = buffer.removeByte();
			iedl = buffer.removeByte();
			dest_port = buffer.removeShort();
			orig_port = buffer.removeShort();
			byte value = 0;
			begin = new ByteBuffer();
			// value starts at 0 so the loop runs. It appends every byte up to and including the
			// LF, leaving CR LF at the end of the piece.
			while (value != LF) {
				value = buffer.removeByte();
				begin.appendByte(value);
			}

			value = 0;
			version = new ByteBuffer();
			while (value != LF) {
				value = buffer.removeByte();
				version.appendByte(value);
			}

			value = 0;
			lineName = new ByteBuffer();
			while (value != LF) {
				value = buffer.removeByte();
				lineName.appendByte(value);
			}
			try {
				// Drops the "N:" prefix and the trailing CR LF. For example, "N:abc" plus CR LF is
				// 7 bytes, so offset 2 and length 3 give "abc". This holds only if the line ends
				// in CR LF.
				name = new String(lineName.getBuffer(), 2, lineName.length()-4, "ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				System.out.println(e.getMessage());
			}

			value = 0;
			lineNumber = new ByteBuffer();
			while (value != LF) {
				value = buffer.removeByte();
				lineNumber.appendByte(value);
			}
			try {
				// "TEL;PREF:" is nine bytes. "TEL;PREF:123" plus CR LF is 14 bytes, so offset 9
				// and length 3 give "123".
				number = new String(lineNumber.getBuffer(), 9, lineNumber.length()-11, "ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				System.out.println(e.getMessage());
			}

			value = 0;
			end = new ByteBuffer();
			while (value != LF) {
				value = buffer.removeByte();
				end.appendByte(value);
			}
		} catch (NotEnoughDataInByteBufferException e) {
			System.out.println("Not enough  data in buffer");
		}
	}

	public void setName(String name) {
		this.name = name;
		lineName = new ByteBuffer();
		// Rebuilds the N: line so the next getBuffer call carries the new name.
		lineName.appendString("N:" + name);
		lineName.appendByte(CR);
		lineName.appendByte(LF);
	}

	public void setNumber(String number) {
		this.number = number;
		lineNumber = new ByteBuffer();
		lineNumber.appendString("TEL;PREF:" + number);
		lineNumber.appendByte(CR);
		lineNumber.appendByte(LF);
	}

	public String getName() {
		return this.name;
	}

	public String getNumber() {
		return this.number;
	}

	public ByteBuffer getBuffer() {
		ByteBuffer buffer = new ByteBuffer();
		buffer.appendByte(length);
		buffer.appendByte(iei);
		buffer.appendByte(iedl);
		buffer.appendShort(dest_port);
		buffer.appendShort(orig_port);
		buffer.appendBuffer(begin);
		buffer.appendBuffer(version);
		buffer.appendBuffer(lineName);
		buffer.appendBuffer(lineNumber);
		buffer.appendBuffer(end);
		return buffer;
	}

}
