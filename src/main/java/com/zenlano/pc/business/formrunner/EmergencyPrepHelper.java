/*
 * Builds emergency-preparation lookback data for one patient and start-of-care date. The
 * constructor loads the answer history, derives its distinct question IDs in first-seen order and
 * loads those questions; these three caches back every later call.
 * getItemsGroupedByQuestionAndFilteredByDate groups the history by question and keeps only each
 * question's latest-visit entries. shouldShowLookback reports whether a displayed question, or a
 * question on a form one of its answers leads to, appears in the history, and caches the result
 * per question object.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.datasource.EmergencyPreparationDataSource;
import com.zenlano.android.pc.datasource.FormQuestionsJoinQuestionsDataSource;
import com.zenlano.android.pc.datasource.QuestionsDataSource;
import com.zenlano.core.Functional;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.EPrepAnswerHistory;
import com.zenlano.pc.interfaces.lw.FormQuestionsJoinQuestions;
import com.zenlano.pc.interfaces.lw.Questions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EmergencyPrepHelper
{
    private final FormQuestionsJoinQuestionsDataSource formQuestionsDataSource;
    private final List<EPrepAnswerHistory> cache;
    private final List<Integer> qids;
    private final List<Questions> questionsCache;

    /**
     * Memo for shouldShowLookback: the last question checked and its result, reused while the same
     * object is passed again.
     */
    private DisplayedQuestion lastQuestion;
    private boolean cachedDisplay;

    public EmergencyPrepHelper(int patientId, HDateTime socDate, EmergencyPreparationDataSource ds, QuestionsDataSource qds, FormQuestionsJoinQuestionsDataSource formQuestionsDataSource)
    {
        cache = ds.getHistoryByPatientIdAndSocDate(patientId, socDate);
        qids = getQidsFromEPrepItems(cache);
        questionsCache = qds.loadQuestions(qids);

        lastQuestion = null;
        cachedDisplay = false;
        this.formQuestionsDataSource = formQuestionsDataSource;
    }

    public List<Questions> getQuestions()
    {
        return questionsCache;
    }

    public Map<Questions, List<EPrepAnswerHistory>> getItemsGroupedByQuestionAndFilteredByDate()
    {
        Map<Questions, List<EPrepAnswerHistory>> groupedItems = Functional.groupBy(cache, new Functional.Function<EPrepAnswerHistory, Questions>()
        {
            @Override
            public Questions apply(EPrepAnswerHistory from)
            {
                return getQuestionFromCache(from.getQid());
            }
        });
        for (Questions key : groupedItems.keySet())
        {
            // Example: entries for one question dated d1, d2 and d2 leave only the two d2 entries
            // under that question.
            List<EPrepAnswerHistory> freshItems = (List<EPrepAnswerHistory>) filterEmergencyPrepItemsForLatestDate(groupedItems.get(key));
            groupedItems.put(key, freshItems);
        }
        return groupedItems;
    }

    public static Collection<EPrepAnswerHistory> filterEmergencyPrepItemsForLatestDate(Collection<EPrepAnswerHistory> items)
    {
        Collection<HDateTime> eprepDates = Functional.map(items, new Functional.Function<EPrepAnswerHistory, HDateTime>()
        {
            @Override
            public HDateTime apply(EPrepAnswerHistory from)
            {
                return from.getVisitDate();
            }
        });

        // Collections.max uses HDateTime's natural ordering and throws NoSuchElementException on
        // an empty collection, so items must hold at least one entry; every entry equal to the
        // latest date is kept, not just one.
        final HDateTime lastDate = Collections.max(eprepDates);

        return Functional.filter(items, new Functional.Function<EPrepAnswerHistory, Boolean>()
        {
            @Override
            public Boolean apply(EPrepAnswerHistory item)
            {
                return item.getVisitDate().equals(lastDate);
            }
        });
    }

    private static List<Integer> getQidsFromEPrepItems(Collection<EPrepAnswerHistory> items)
    {
        List<Integer> qids = new ArrayList<Integer>();
        for (EPrepAnswerHistory eph : items)
        {
            // The linear contains check keeps each qid once, in the order first seen.
            if (!qids.contains(eph.getQid()))
            {
                qids.add(eph.getQid());
            }
        }

        return qids;
    }

    private Questions getQuestionFromCache(Integer Qid)
    {
        for (Questions q : questionsCache)
        {
            if (q.getQuestionID().equals(Qid))
            {
                return q;
            }
        }
        return null;
    }

    public boolean shouldShowLookback(DisplayedQuestion question, HDateTime socDate)
    {
        if (socDate == null)
        {
            return false;
        }

        // Compared by reference: a different DisplayedQuestion object, even for the same question
        // ID, triggers a fresh check, and a change of socDate alone does not.
        if (lastQuestion != question)
        {
            lastQuestion = question;
            cachedDisplay = checkQuestionAndChildrenForEmergPrep(question);
        }
        return cachedDisplay;
    }

    private boolean checkQuestionAndChildrenForEmergPrep(DisplayedQuestion question)
    {
        if (qids.contains(question.getQuestionID()))
        {
            return true;
        }

        // Collects distinct next form IDs from all possible answers, then loads those forms'
        // questions in one query; only forms one step away are searched, not their own follow-on
        // forms.
        List<Integer> nextFormIDs = new ArrayList<Integer>();
        for (DisplayedAnswer da : question.getPossibleAnswers())
        {
            for (Integer i : da.getNextFormIDs())
            {
                if (!nextFormIDs.contains(i))
                {
                    nextFormIDs.add(i);
                }
            }
        }

        for (FormQuestionsJoinQuestions qpq : formQuestionsDataSource.loadQuestionsForMultipleForms(nextFormIDs))
        {
            if (qids.contains(qpq.getQuestionID()))
            {
                return true;
            }
        }

        return false;
    }
}
