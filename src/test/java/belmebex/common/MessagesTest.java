/*
 * Checks that the message classes read back what they write: SMSMessage, Message, OLDMessage and
 * Vcard, each through its own bytes or fields.
 */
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
		// A whole buffer decodes to true, and getString joins the fields with the two bytes last.
		assertTrue(read.setSMSMessage(sent.getByteBuffer()));
		assertEquals("992,84900000004,Test thu cai nao,1,8", read.getString());

		ByteBuffer shortBuffer = new SMSMessage("992", "84900000004", "x").getByteBuffer();
		// removeBytes takes from the front, so only the last byte is left, too few to decode, and
		// setSMSMessage gives false.
		shortBuffer.removeBytes(shortBuffer.length() - 1);
		assertFalse(new SMSMessage().setSMSMessage(shortBuffer));
	}

	@Test
	public void messageBytesHoldCodeThenFields() throws Exception
	{
		// The layout is an int code, two null-terminated strings, then the rest of the buffer as
		// ISO8859_1 text.
		ByteBuffer buffer = new Message(5, "992", "8490", "hi").toByteBuffer();
		assertEquals(5, buffer.removeInt());
		assertEquals("992", buffer.removeCString());
		assertEquals("8490", buffer.removeCString());
		assertEquals("hi", buffer.removeString(buffer.length(), "ISO8859_1"));
	}

	@Test
	public void oldMessageReadsBackWithServiceCodeZero() throws Exception
	{
		OLDMessage message = new OLDMessage();
		message.addServiCode((byte)0);
		message.addSender("991");
		message.addReceiver("0900000001");
		message.addClientId(7);
		message.addDataId(9);
		message.addTextMessage("xin chao");
		assertEquals(0, message.getServiceCode());
		assertEquals("991", message.getSender());
		assertEquals("0900000001", message.getReceiver());
		assertEquals(7, message.getClientId());
		assertEquals(9, message.getDataId());
		assertEquals("xin chao", message.getTextMessage());
	}

	@Test
	public void vcardParsesWhatItBuilds() throws Exception
	{
		// The bytes read as ISO8859_1 text must parse to the same name and number, and rebuilding
		// must give the same bytes.
		byte[] bytes = new Vcard("Nguyen Van A", "0903123456").getBuffer().getBuffer();
		Vcard card = new Vcard(new String(bytes, "ISO8859_1"));
		assertEquals("Nguyen Van A", card.getName());
		assertEquals("0903123456", card.getNumber());
		assertArrayEquals(bytes, card.getBuffer().getBuffer());
	}
}
