package belmebex.common;

import static org.junit.Assert.*;

import belmebex.gateway.sms.utils.SMSMessage;

import org.junit.Test;
import org.smpp.util.ByteBuffer;

public class MessagesTest
{
	@Test
	public void smsMessageBytesRoundTrip() throws Exception
	{
		SMSMessage sent = new SMSMessage("992", "84900000004", "Test thu cai nao", (byte)1, (byte)8);
		SMSMessage read = new SMSMessage();
		assertTrue(read.setSMSMessage(sent.getByteBuffer()));
		assertEquals("992,84900000004,Test thu cai nao,1,8", read.getString());

		ByteBuffer shortBuffer = new SMSMessage("992", "84900000004", "x").getByteBuffer();
		shortBuffer.removeBytes(shortBuffer.length() - 1);
		assertFalse(new SMSMessage().setSMSMessage(shortBuffer));
	}

	@Test
	public void messageBytesHoldCodeThenFields() throws Exception
	{
		ByteBuffer buffer = new Message(5, "992", "8490", "hi").toByteBuffer();
		assertEquals(5, buffer.removeInt());
		assertEquals("9928490hi", buffer.removeString(buffer.length(), "ISO8859_1"));
	}
}
