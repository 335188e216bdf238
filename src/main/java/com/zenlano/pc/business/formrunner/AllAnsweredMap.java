package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.formrunner.ActualAnswer;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerException;
import com.zenlano.pc.interfaces.formrunner.IAnsweredMap;
import com.zenlano.pc.interfaces.formrunner.ILoadFormRunnerAnswers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * the all answered map plays an important part.
 * once a answered question is added to the list (and it is set to Success)then it is added to the
 * all answered map. the all answered map then becomes a cache of all the questions.
 * if there is something that needs to change, then the question is updated in the map.
 */
public class AllAnsweredMap implements IAnsweredMap
{
    /**
     * mapping of all the questions that have been answered, unlike the others it keeps a
     * mapping of only question id to complex/repeating question.
     * A complex question is one in which there are child questions. Also note this is how we
     * implemented repeating forms.
     * The reason it is this way is because we do not know the total number of children we can have.
     * All questions inside of the complex model know their parent with some sort of query
     * 
     */
    
    private HashMap<Integer, List<AnsweredQuestion>> _questionMap = null;
    private ILoadFormRunnerAnswers.CacheType _previousCacheType;
    
    private int _csvID = -1;

    
    /**
     * Counts as empty both when the map was never created or was cleared (null) and when it holds
     * no keys. A key whose list has been emptied still makes this false.
     */
    protected boolean isEmpty()
    {
        return _questionMap == null || _questionMap.isEmpty(); 
    }
    /**
     * After this, getQuestion, getQuestions, putQuestion and the other lookups that read
     * _questionMap directly throw NullPointerException until createNewQuestionMap or
     * loadAllSavedQuestionsFromDB runs again.
     */
    protected void clear()
    {
        _questionMap = null;
    }
    
    /**
     * Returns a new list, which is empty when the map is null. Its order follows HashMap
     * iteration, not insertion.
     */
    protected List<AnsweredQuestion> getTouched(IFormRunnerPresenter questionPresenter)
    {
        List<AnsweredQuestion> touched = new ArrayList<AnsweredQuestion>();
        
        if (!isEmpty())
        {
            for (List<AnsweredQuestion> list : _questionMap.values())
            {
                for (AnsweredQuestion question : list)
                {
                    if (question.wasTouchedBy(questionPresenter))
                    {
                        touched.add(question);
                    }
                }
            }
        }
    
        return touched;
    }
    
	protected void clearTouchedByMe(FormRunnerPresenter questionPresenter)
    {
        // The touched questions are collected first and reset after, so the map's lists are not
        // walked while they change.
        List<AnsweredQuestion> touched = getTouched(questionPresenter);
        
        for (AnsweredQuestion question : touched)
        {
            // With no presenter recorded, findOrCreateQuestion can hand these records out again
            // instead of treating them as duplicates.
            question.setTouchedBy(null);
        }
    }
	
	/**
	 * the purpose of this function is to set all of the questions touched by 'questionPresenter'
	 * to an untouched state and then resync all of the queries touched by questionPresenter so they can 
	 * [potentially] be re-touched.  this is done so that in the event a merge occurs, all questions that 
	 * were modified by the current runner are re-read.
	 * @param questionPresenter
	 * @param answersLoader
	 */
    protected void resetQuestionsTouchedByMe(IFormRunnerPresenter questionPresenter, ILoadFormRunnerAnswers answersLoader)
    {
	// first, gather together all of the questions that have been "touched" by
	// the incoming presenter.
	List<AnsweredQuestion> touched = new ArrayList<AnsweredQuestion>();

	// the "if" statement is merely a safety net.
	if (!isEmpty()) {
	    for (List<AnsweredQuestion> list : _questionMap.values()) {

		// The explicit iterator is needed so the entry can be removed during the walk; removing
		// through the list here would throw ConcurrentModificationException. Keys whose lists
		// become empty stay in the map.
		Iterator<AnsweredQuestion> iter = list.iterator();
		while (iter.hasNext()) {
		    AnsweredQuestion question = iter.next();
		    if (question.wasTouchedBy(questionPresenter)) {
			touched.add(question);
			// remove the question from the map here so
			// we can re-insert it once we re-pull the data from the database.
			iter.remove();
		    }
		}
	    }
	}

	// NEXT - re-pull specified records from the database
	//        then merge them back into the data structure.
	//        we do this once for the complete data
	//        and once for the incomplete data.
	List<AnsweredQuestion> questions = answersLoader.loadSavedAnswers(getRowIDs(touched, true), true);
	// Rows in the upload table are reloaded as complete answers, the rest as incomplete. Both
	// passes are needed because getRowIDs splits the touched set on isInUploadTable.
	Logger.info("FormRunner", "Reloaded " + questions.size() + " complete questions.");

	// Reloaded rows are appended by putQuestion. They do not duplicate the old copies only because
	// those were removed above.
	insertQuestionsIntoMap(questions);

	questions = answersLoader.loadSavedAnswers(getRowIDs(touched, false), false);
	Logger.info("FormRunner", "Reloaded " + questions.size() + " incomplete questions.");

	insertQuestionsIntoMap(questions);
    }

    /**
     * this method exists purely to de-dup code involved in the method "resetQuestionsTouchedByMe", above.  
     * it translates a list of answeredQuestion objects into their row IDs so we can re-pull (selectively)
     * specified data out of the database.
     * 
     * @param questions
     * @param inUploadTable
     * @return
     */
    private List<Integer> getRowIDs(List<AnsweredQuestion> questions, boolean inUploadTable) {
	// Only rows with an ID above 0 and the matching upload-table flag are returned. For touched
	// rows 5 (upload), 0 and 9 (not upload), true gives [5] and false gives [9]. Row 0 is left out
	// of both, so the caller removes it from the map without reloading it.
	List<Integer> result = new ArrayList<Integer>();

	for (AnsweredQuestion aq : questions) {
	    int rowID = aq.getRowID();
	    if (aq.isInUploadTable() == inUploadTable && rowID > 0) {
		result.add(rowID);
	    }
	}

	return result;
    }
    
    protected int getCsvID()
    {
        // Stays -1 until setCsvID is called.
        return _csvID;
    }
    
    protected void setCsvID(int csvID)
    {
        _csvID = csvID;
    }
    
    /**
     * Returns the first match in the order the records were added, or null. The map must already
     * exist.
     */
    public AnsweredQuestion getQuestion(int questionID, int nextFormID, int instanceID, int ordinal, int parentQuestionID, int parentAnswerID, int branchLevel)
    {
        List<AnsweredQuestion> list = _questionMap.get(questionID);
        if (list != null)
        {
            for (AnsweredQuestion question : list) 
            {
                if (question.equals(nextFormID, instanceID, ordinal, parentQuestionID, parentAnswerID, branchLevel))                
                    return question;
            }
        }
        return null;
    }
    
    /**
     * Returns null rather than an empty list when nothing matches. findOrCreateQuestion uses that
     * null to decide to create a record.
     */
    public List<AnsweredQuestion> getQuestions(int questionID, int nextFormID, int instanceID, int ordinal, int parentQuestionID, int parentAnswerID, int branchLevel) 
    {
        List<AnsweredQuestion> list = _questionMap.get(questionID);
        List<AnsweredQuestion> out = null;
        if (list != null)
        {
            for (AnsweredQuestion question : list) 
            {
                if (question.equals(nextFormID, instanceID, ordinal, parentQuestionID, parentAnswerID, branchLevel))
                {
                    if (out == null)
                        out = new ArrayList<AnsweredQuestion>();
                    out.add(question);
                }
            }
        }
        return out;
    }

    
    public List<AnsweredQuestion> getQuestionsByFormType(int questionID, char formType)
    {
        List<AnsweredQuestion> out = new ArrayList<AnsweredQuestion>();
        
        List<AnsweredQuestion> qs = _questionMap.get(questionID);
        // Always returns a non-null list, empty when the ID is unknown.
        if (Utilities.isNullOrEmpty(qs))
            return new ArrayList<AnsweredQuestion>();
        
        for (AnsweredQuestion q : qs) 
        {
            if (q.equalsFormType(formType))
            {
                out.add(q);
            }
        }
        return out;
    }
    

    /**
     * Only branched records in the given instance whose answer with this ID is checked are
     * returned.
     */
    public List<AnsweredQuestion> getAllAnswered(int questionID, int answerID, int instanceID)  
    {
        List<AnsweredQuestion> out = new ArrayList<AnsweredQuestion>();
        List<AnsweredQuestion> list = _questionMap.get(questionID);
        if (list != null)
        {
            for (AnsweredQuestion question : list) 
            {
                if (!question.isUnbranched() && question.InstanceID == instanceID)
                {
                    ActualAnswer ans = question.findAnswer(answerID);
                    if (ans != null)
                    {
                        if (ans.isChecked())
                        {
                            out.add(question);
                        }
                    }
                }
            }
        }
        return out;
    }


	@Override
	public void getAllAnsweredAnswerIDs(int questionID, List<Integer> answers, List<Integer> textAnswers) 
    {
        // The caller's lists are only appended to, never cleared. With no map they are left
        // untouched.
        if (isEmpty())
            return;

        List<AnsweredQuestion> list = _questionMap.get(questionID);
        if (list != null)
        {
			for (AnsweredQuestion question : list)
			{
				if (question.isUnbranched())
					continue;

				List<ActualAnswer> actualAnswers = question.getAnswerList();
				if (actualAnswers != null)
				{
					for (ActualAnswer ans : actualAnswers)
					{
						if (ans.isAnswered())
						{
							if (ans.isChecked())
							{
								answers.add(ans.getAnswerID());
							}
							else
							{
								// Handle the case where it is a text answer of an integer.
								Double converted = Utilities.parseDouble(ans.getText());
								
								// Unchecked answers whose text parses as a number go into
								// textAnswers, truncated toward zero: "12.7" gives 12 and "-3.9"
								// gives -3. Text that does not parse is skipped.
								if (converted != null)
								{
									textAnswers.add(converted.intValue());
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public List<HDateTime> getAllAnsweredDates(int questionID)
	{
		// Dates from every answer of every branched record are collected, so duplicates are
		// possible.
		List<HDateTime> dates = new ArrayList<HDateTime>();
				
		if (!isEmpty())
		{
			List<AnsweredQuestion> list = _questionMap.get(questionID);
			if (list != null)
			{
				for (AnsweredQuestion question : list)
				{
					if (question.isUnbranched())
						continue;
					
					List<ActualAnswer> actualAnswers = question.getAnswerList();
					if (actualAnswers != null)
					{
						for (ActualAnswer ans : actualAnswers)
						{
							if (ans.getDate() != null)
								dates.add(ans.getDate());
						}
					}
				}
			}
		}
		
		return dates;
	} 
    
       
    public void putQuestion(AnsweredQuestion question)
    {
        int questionID = question.getQuestionID();
        // Records are appended without any duplicate check, so one question ID can map to several
        // records. Each new list starts with room for one.
        List<AnsweredQuestion> list = _questionMap.get(questionID); 
        if (list == null)
        {
            list = new ArrayList<AnsweredQuestion>(1);
            _questionMap.put(questionID, list);
        }
        list.add(question);
    }
    
    /**
     * This is called anytime an answer is tapped.
     * We attempt to find this answer in the answered map. If it is found then we return it.
     * If it is not found we attempt insert one.
     * If the question was marked for deletion, then turn it back to a carry over.
     * 
     * If this question belongs to a set (complex) then find it and return it.
     *   If we could not find it, a new one is created and added to the map.
     *   
     * @param questionPresenter
     * @param questionID
     * @param nextFormID
     * @param instanceID
     * @param ordinal
     * @param parentQuestionID
     * @param parentAnswerID
     * @param branchLevel 
     * @param formTypeTag
     * 
     * @return answered question
     */
    public AnsweredQuestion 
        findOrCreateQuestion
        (
         IFormRunnerPresenter  questionPresenter,
         int                   questionID,
         int                   nextFormID,
         int                   instanceID,
         int                   ordinal,
         int                   parentQuestionID, 
         int                   parentAnswerID,
         int                   branchLevel,
         char                  formTypeTag
        )
    {
        //
        // First, try to find the question
        //
        List<AnsweredQuestion> list = getQuestions(questionID, nextFormID, instanceID, ordinal, parentQuestionID, parentAnswerID, branchLevel);
                
        AnsweredQuestion question = null;
        
        if (list == null) 
        {
            question = createNewQuestion(questionID, nextFormID, instanceID, parentQuestionID, parentAnswerID, branchLevel, formTypeTag);
        }
        else if (list.size() == 1)
        {
            // A single match is reused unless this presenter already took it.
            question = list.get(0);

            //
			// This can happen in the case where the same question is located
			// more than once in a given form.
			//
			if (question.wasTouchedBy(questionPresenter) && !question.isUnbranched()) {
				Logger.warning(
						"FormRunner", "Duplicate question detected for ParentQID: "
								+ parentQuestionID + " questionID: " + questionID);
				question = null; // force new one.
			}
			// otherwise the question is not yet used by the questionPresenter, so we just
			// continue and return it, fine
        }
        else if (list !=null)
        {
			Logger.warning("FormRunner", list.size()
					+ " Duplicate questions detected for ParentQID: " + parentQuestionID + " questionID: "
					+ questionID);

			//
			// Yep, duplicates are in place.
			// There is a scenario in which multiple questions with the same id
			// are in a given form.
			// That is how we will get here.
			//

			question = null;

			// - find the lowest sequence number possible
			// - note that the lowest sequence number must NOT be the same as the
			// one
			// that we're iterating.

			int lowest = Integer.MAX_VALUE;
			// Among several matches, the branched record not yet taken by this presenter with the
			// lowest sequence number is chosen. On a tie the first one found wins. Records with no
			// sequence number are skipped.
			for (AnsweredQuestion q : list) {
				if (!q.isUnbranched() && !q.wasTouchedBy(questionPresenter))// make sure we do not consider
															// ourself
				{
					Integer seq = q.getSequenceNumber();
					if (seq == null) {
						Logger.error("FormRunner",
									 "Sequence was not set but the question is not being used!");
						continue;
					}
					if (seq < lowest) {
						lowest = seq;
						question = q;
					}
				}
			}
			if (question != null)
				Logger.info("FormRunner", "Matched to seq:" + lowest);
		}

        // A record made by createNewQuestion is already in the map through putQuestion.
        if (question == null) // Still nothing - one has to be created.
        {
            question = createNewQuestion(questionID, nextFormID, instanceID, parentQuestionID, parentAnswerID, branchLevel, formTypeTag);
        }
        else
        {
            if (question.isUnbranched())
            {
                question.setDeletedOrUnbranchedState(AnsweredQuestion.AnswerState.DELETE);                
            }
        }
        
        // Once marked, a second call from the same presenter with the same keys gets a different
        // record.
        question.setTouchedBy(questionPresenter);
    	return question;
    }
    
    
    public AnsweredQuestion 
        createNewQuestion
        (
         int                   questionID,
         int                   nextFormID,
         int                   instanceID,
         int                   parentQuestionID, 
         int                   parentAnswerID,
         int                   branchLevel,
         char                  formTypeTag
        )
    {
        AnsweredQuestion question = new AnsweredQuestion(questionID,
                                                         nextFormID,
                                                         instanceID,
                                                         parentQuestionID,
                                                         parentAnswerID,
                                                         branchLevel,
                                                         formTypeTag);
        putQuestion(question);
        return question;
    }

    
    /**
     * creates the hashmap of all the answered questions.
     * important to note
     * Normally we make a copy of an object and return a copy so that it may not be updated
     * However in this case we load the questions from the database and the copy has to be in the hashtable
     * Therefore, we can not make a copy.
     */
    public void createNewQuestionMap()
    {
    	// Capacity 200 is only the initial size; the map grows as needed.
    	_questionMap = new HashMap<Integer, List<AnsweredQuestion>>(200);	
    }

    
    /**
     * Loads the current set of this datakey from where ever the loader is loading from.
     * Normally for testing it will be a list, for the real world is will probably be a database
     * @param loader
     */
	public void loadAllSavedQuestionsFromDB(ILoadFormRunnerAnswers loader) throws FormRunnerException
	{
	    ILoadFormRunnerAnswers.CacheType cacheType = loader.getCacheType();
        
        // Either NoCache or a change of cache type since the last load drops the map and forces a
        // reload. A map that loaded nothing also reloads on every call, because isEmpty is true.
        if (cacheType == ILoadFormRunnerAnswers.CacheType.NoCache || cacheType != _previousCacheType)
            _questionMap = null;
        
        if (isEmpty())
        {
            // The cache type is recorded only when a reload happens.
            _previousCacheType = cacheType;
            createNewQuestionMap();
            insertQuestionsIntoMap(loader.loadSavedAnswers());
    	}
        else 
            Logger.info("FormRunner","Answers are cached");
	}
    

    /**
     * The purpose of this function is to merge questions into the _questionMap.
     * this function can be called after the answers have been loaded in the
     * situation where a merge occurs.
     * 
     * @param questionList
     */
    private void insertQuestionsIntoMap(List<AnsweredQuestion> questionList) {
	// NOTE: The key to the _questionMap is the questionID.
	for (AnsweredQuestion question : questionList) {
	    putQuestion(question);
	}
    }

    
}
