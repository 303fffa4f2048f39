/*
 * One Waiting thread holds the single slot while 100 messages queue and a 101st is refused; once
 * the latch opens the same thread processes them all in order and frees its slot.
 */
package belmebex.core.sms;

import static org.junit.Assert.*;

import belmebex.common.Message;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EngineTest
{
	static Vector processed = new Vector();
	static CountDownLatch release = new CountDownLatch(1);

	public static class Waiting extends MessageProcessing
	{
		protected void process(Message msg) throws Exception
		{
			release.await(10, TimeUnit.SECONDS);
			processed.add(msg.getContent());
		}
	}

	@Test
	public void atTheLimitMessagesWaitAndRunLater() throws Exception
	{
		ProcessingClassManager cm = new ProcessingClassManager(Waiting.class.getName(), 1);
		assertFalse(cm.isThreadFull());
		// messageProcessing does not count the thread, yet nextMessage uncounts it when the queue
		// empties, so the count is raised here.
		cm.incThreadCount();
		Waiting engine = new Waiting();
		engine.messageProcessing(new Message("1", "992", "a"), cm, null);
		assertTrue(cm.isThreadFull());
		for (int i = 0; i < ProcessingClassManager.MAX_NUMBER_OF_WAITING_MESSAGES; i++)
			assertTrue(cm.putMessage(new Message("1", "992", "w" + i)));
		assertFalse(cm.putMessage(new Message("1", "992", "lost")));
		assertTrue(processed.isEmpty());

		release.countDown();
		engine.join(10000);
		// The first message plus the 100 that waited, oldest first, since nextMessage takes index
		// 0.
		assertEquals(101, processed.size());
		assertEquals("a", processed.get(0));
		assertEquals("w99", processed.get(100));
		assertFalse(cm.isThreadFull());
	}
}
