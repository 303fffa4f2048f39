/*
 * Carries a result code and its description. SUCESSFULL (0) and FAIL (-1) are the predefined
 * codes, but the constructor and setter accept any int. toString renders both as "code=<n>
 * description:<text>".
 */
package belmebex.common;

import java.io.Serializable;

public class ResultMessage implements Serializable {
	public static final int SUCESSFULL = 0;
	public static final int FAIL = -1;
		
	private int resultCode;
	private String resultString = null;
	
	public ResultMessage(int resultCode, String resultString) {
		this.resultCode =resultCode;
		this.resultString = resultString;		
	}
	
	public int getResultCode()
	{
		return this.resultCode;
	}
	
	public String getResultString()
	{
		return this.resultString;
	}
		
	public void setResultCode(int resultCode_) 
	{
		this.resultCode = resultCode_;
	}
	
	public void setResultString(String resultString_) 
	{
		this.resultString = resultString_;
	}
	public String toString() {
		return "code="+this.resultCode+" description:"+this.resultString; 
	}

}
