package belmebex.core.sms;

import belmebex.common.Message;

/**
 * Base of the engines that HandlerBean creates by class name. messageProcessing starts a thread
 * and returns; the thread processes the message, then the messages that waited in the class
 * manager, and then gives its slot back.
 */
public abstract class MessageProcessing extends Thread
{
	protected Message					msg;
	protected ProcessingClassManager	cm;
	protected HandlerBean				handler;

	public void messageProcessing(Message msg, ProcessingClassManager cm, HandlerBean handler)
	{
		this.msg = msg;
		this.cm = cm;
		this.handler = handler;
		start();
	}

	public void run()
	{
		while(msg != null)
		{
			try
			{
				process(msg);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			msg = cm.nextMessage();
		}
	}

	/**
	 * The engine's own work on one message.
	 */
	protected abstract void process(Message msg) throws Exception;
}
