package belmebex.smsservice.sms;

import belmebex.smsservice.utils.SMSServiceMessage;

/**
 * Processor of service code 1: delivers the message to the SMS gateway.
 */
public class GatewayProcessing implements MessageProcessing
{
	public void messageProcessing(SMSServiceMessage msg, SMSServiceBean bean) throws Exception
	{
		bean.sendMessage2SmsGW(msg.getServiceCode(), msg.getSender(), msg.getReceiver(),
			msg.getContent(), msg.getChargedFlag(), msg.getChargedNumber());
	}
}
