package belmebex.core.sms;

import belmebex.common.Message;

import java.util.Vector;

/**
 * Counts the running threads of one engine class, and keeps the messages that wait while the
 * engine is at its maxThread limit.
 */
public class ProcessingClassManager
{
	final static int MAX_NUMBER_OF_WAITING_MESSAGES = 100;
	private String	className;
	private int		maxThread;
	private int		threadCount = 0;
	private Vector	waitingMessages = new Vector();

	public ProcessingClassManager(String className, int maxThread)
	{
		this.className = className;
		this.maxThread = maxThread;
	}

	public String getClassName()
	{
		return className;
	}

	public synchronized boolean isThreadFull()
	{
		return threadCount >= maxThread;
	}

	public synchronized void incThreadCount()
	{
		threadCount++;
	}

	/**
	 * Keeps the message until a running thread takes it; false when no more can wait.
	 */
	public synchronized boolean putMessage(Message msg)
	{
		if(waitingMessages.size() >= MAX_NUMBER_OF_WAITING_MESSAGES)
			return false;
		waitingMessages.add(msg);
		return true;
	}

	/**
	 * Called by a thread that has finished a message: returns the next waiting one for it to
	 * process, or null when none waits, and the thread is then no longer counted.
	 */
	public synchronized Message nextMessage()
	{
		if(!waitingMessages.isEmpty())
			return (Message)waitingMessages.remove(0);
		threadCount--;
		return null;
	}
}
