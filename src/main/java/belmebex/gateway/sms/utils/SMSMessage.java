/*
 * Message subclass that carries the SMS fields emsClass and dataCoding and converts itself to and
 * from an SMPP library ByteBuffer. getByteBuffer writes sender, receiver and content each as an
 * int length followed by ISO8859_1 text, then the two bytes; setSMSMessage reads them back in that
 * same order, so the two must change together.
 */
package belmebex.gateway.sms.utils;

import org.smpp.util.ByteBuffer;

import belmebex.common.Message;

public class SMSMessage extends Message
{
	/**
	 * The defaults of 3 and 0 hold for the no-argument constructor; the three-argument constructor
	 * sets the same values.
	 */
	byte 	emsClass = 3,
			dataCoding = 0;
	String	smppConnectionName;	
	
	public SMSMessage(){}
	
	public SMSMessage(String sender, String receiver, String content, byte emsClass, byte dataCoding)
	{
		super(sender, receiver, content);
		this.emsClass 	= emsClass;
		this.dataCoding = dataCoding;
	}
	
	public SMSMessage(String sender, String receiver, String content){
		super(sender, receiver, content);
		this.emsClass = 0x03;
		this.dataCoding = 0x00;
	}
	
	public void setSender(String sender)
	{
		this.sender = sender;
	}
	
	public void setReceiver(String receiver)
	{
		this.receiver = receiver;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
	public void setEmsClass(byte emsClass)
	{
		this.emsClass = emsClass;
	}
	
	public void setDataEncoding(byte dataCoding)
	{
		this.dataCoding = dataCoding;
	}
	
	public boolean setSMSMessage(ByteBuffer buffer)
	{
		try
		{
			// Each length counts characters, which match bytes because ISO8859_1 uses one byte per
			// character. On failure, fields read before the error keep their new values and false
			// is returned.
			int length = buffer.removeInt();
			sender = buffer.removeString(length, "ISO8859_1");
			
			length = buffer.removeInt();
			receiver = buffer.removeString(length, "ISO8859_1");
			
			length = buffer.removeInt();
			content = buffer.removeString(length, "ISO8859_1");
			
			emsClass = buffer.removeByte();
			dataCoding = buffer.removeByte();
			
			return true;
		}
		catch(Exception e)
		{
			System.out.println("Exception in setting message from ByteBuffer: "+e);
			return false;
		}
	}
		
	public String getSender()
	{
		return sender;
	}
	
	public String getReceiver()
	{
		return receiver;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public byte getEmsClass()
	{
		return emsClass;
	}
	
	public byte getDataEncoding()
	{
		return dataCoding;
	}
	
	public String getString()
	{
		return (new StringBuffer())
			.append(sender).append(",")
			.append(receiver).append(",")
			.append(content).append(",")
			.append(emsClass).append(",")
			.append(dataCoding).toString();
	}
	
	public ByteBuffer getByteBuffer()
	{
		try
		{
			ByteBuffer buffer = new ByteBuffer();
			
			// For example, sender "992" gives the int 3 followed by three bytes.
			buffer.appendInt(sender.length());
			buffer.appendString(sender, "ISO8859_1");
			
			buffer.appendInt(receiver.length());
			buffer.appendString(receiver, "ISO8859_1");
			
			buffer.appendInt(content.length());
			buffer.appendString(content, "ISO8859_1");
			
			buffer.appendByte(emsClass);
			buffer.appendByte(dataCoding);
			
			return buffer;
		}
		catch(Exception e)
		{
			// A null field or an encoding failure makes this return null instead of a buffer.
			System.out.println("Exception in getByteBuffer: "+e);
			return null;
		}
	}
	
	public static void main(String[] args)
	{
		SMSMessage msg = new SMSMessage("992", "84900000004","Test thu cai nao");
		msg.setSMSMessage(msg.getByteBuffer());
		System.out.println(msg.getString());
	}
}
