package belmebex.common;

import org.smpp.util.ByteBuffer;

import java.io.Serializable;

/**
 * Serializable carrier of service code, sender, receiver and content; serviceCode defaults to 1.
 */
public class Message implements Serializable {

	public int serviceCode = 1;
	public String sender = null;
	public String receiver = null;
	public String content = null;

	public Message() {}
	public Message(String sender, String receiver, String content) {
		this.serviceCode = 1;
		this.content = content;
		this.sender = sender;
		this.receiver = receiver;
    }

	public Message(int serviceCode, String sender, String receiver, String content) {
		this.serviceCode = serviceCode;
		this.content = content;
		this.sender = sender;
		this.receiver = receiver;
	}

	public int getServiceCode() {
        return this.serviceCode;
    }

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
    	return this.sender;
    }

    public void setSender(String sender) {
    	this.sender = sender;
    }

    public String getReceiver() {
    	return this.receiver;
    }

    public void setReceiver(String receiver) {
    	this.receiver = receiver;
    }

    public String toString() {
    	return sender + "," + receiver + ',' + content;
    }
    
    /**
     * Appends the int service code, then sender and receiver each ended by a NUL, then content to
     * the end, so a reader must take them in the same order; only content is encoded ISO8859_1.
     * Returns null if encoding fails.
     */
    public ByteBuffer toByteBuffer() {
    	try {
	    	ByteBuffer buffer = new ByteBuffer();
			buffer.appendInt(serviceCode);
			buffer.appendCString(sender);
			buffer.appendCString(receiver);
			buffer.appendString(content,"ISO8859_1");
			return buffer;
    	} catch (Exception e) {
    		return null;
    	}
    }
}
