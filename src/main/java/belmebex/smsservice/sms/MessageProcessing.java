package belmebex.smsservice.sms;

import belmebex.smsservice.utils.SMSServiceMessage;

/**
 * Type of the processors that SMSServiceBean creates by class name, one per service code.
 */
public interface MessageProcessing
{
	public void messageProcessing(SMSServiceMessage msg, SMSServiceBean bean) throws Exception;
}
