/*
 * Collects rule results. Each addRule overload files a triggered rule into its own list, one for
 * ordinary rules and one for PDGM rules. Both overloads add to one shared running total. Callers
 * read the lists and the total after adding; nothing resets them, and the getters return the live
 * lists.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.pc.business.grouper.PDGM.BasePDGMRule;

import java.util.ArrayList;
import java.util.List;

public class RuleCounter 
{
	private int currentScore;
	private List<AbstractRule> triggeredRules;
	private List<BasePDGMRule> triggeredPDGMRules;
	
	public RuleCounter()
	{
		this.currentScore = 0;
		this.triggeredRules = new ArrayList<AbstractRule>();
		this.triggeredPDGMRules = new ArrayList<BasePDGMRule>();
	}
	
	public void addRule(AbstractRule rule)
	{
		int score = rule.getScore();
		
		// The score is counted whenever it is positive, even for a rule that did not trigger; zero
		// and negative scores are ignored.
		if(rule.IsTriggered())
			this.triggeredRules.add(rule);
		if(score >0)
			this.currentScore += score;
	}
	
	public void addRule(BasePDGMRule rule)
	{
		int score = rule.getScore();

		if(rule.IsTriggered()) {
            this.triggeredPDGMRules.add(rule);
        }

		if(score >0)
			this.currentScore += score;
	}
	
	public List<AbstractRule> getTriggeredRules()
	{
		return triggeredRules;
	}
	
	public List<BasePDGMRule> getPDGMTriggeredRules()
	{
		return triggeredPDGMRules;
	}
	
	public int getTotalScore()
	{
		return this.currentScore;
	}
}
