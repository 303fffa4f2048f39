package belmebex.core.sms;

import belmebex.common.Message;

import java.util.Vector;

/**
 * The guide engine: replies to the sender with each configured engine's commands and description.
 */
public class Guide extends MessageProcessing
{
	protected void process(Message msg) throws Exception
	{
		Vector values = handler.configReader.getMatrix("engines", "class", "command,description");
		StringBuffer guide = new StringBuffer();
		for(int i=0; i<values.size(); i++)
		{
			Vector line = (Vector)values.get(i);
			if(i>0)
				guide.append("; ");
			guide.append(line.get(0)).append(": ").append(line.get(1));
		}
		handler.sendMessage(msg.getReceiver(), msg.getSender(), guide.toString(), 0, msg.getSender());
	}
}
