/*
 * Holds one row of the visit utilization report: its question ID, question text and answer text.
 * Only the answer can change after construction, through setAnswerText.
 */
package com.zenlano.pc.business.grouper;

public class VisitUtilizationQuestions 
{
	private String _questionID;
	private String _question;
	private String _answer;
	
	public VisitUtilizationQuestions(String questionID, String question, String answer)
	{
		_questionID = questionID;
		_question = question;
		_answer = answer;
	}
	
	public String getQuestionID()
	{
		return _questionID;
	}
	
	public String getQuestion()
	{
		return _question;
	}
	
	public String getAnswerText()
	{
		return _answer;
	}
	
	public void setAnswerText(String answer)
	{
		_answer = answer;
	}
}
