/*
 * Feeds saved FormAnswers rows into an AllAnsweredMap through an anonymous LoadAnswersBase. It
 * then checks how each answer string was split into ids or numbers, and how findOrCreateQuestion
 * pairs a runner's questions with the saved ones. A proxy presenter whose every method returns
 * null acts as the runner that touches questions.
 */
package com.zenlano.pc.business.formrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenlano.pc.business.formrunner.delegates.LoadAnswersBase;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.lw.FormAnswers;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Saved answer rows are parsed by the answers loader into the answered map, and the questions a
 * runner builds are merged with them by occurrence.
 */
@RunWith(RobolectricTestRunner.class)
public class AllAnsweredMapTest
{
    /**
     * Builds one saved row of form 100 at level 0 with no parent or instance; the row id is reused
     * as the sequence number.
     */
    private static FormAnswers row(int rowID, int questionID, FormRunnerQuestionType type, String answer, int deleted)
    {
        FormAnswers a = new FormAnswers(answer, 100, 'P', questionID);
        a.setROWID(rowID);
        a.setQuestionType(type);
        a.setParentFormID(100);
        a.setLevel(0);
        a.setInstanceID(0);
        a.setParentQuestionID(0);
        a.setSeqNo(rowID);
        a.setDeleted(deleted);
        return a;
    }

    /**
     * Only the no-argument loadSavedAnswers returns these rows, parsed by loadFromDB. The overload
     * for given ids returns nothing.
     */
    private static AllAnsweredMap load(final List<IFormAnswers> rows)
    {
        AllAnsweredMap map = new AllAnsweredMap();
        map.loadAllSavedQuestionsFromDB(new LoadAnswersBase(null, 1, null, 1)
        {
            @Override
            public List<AnsweredQuestion> loadSavedAnswers()
            {
                return loadFromDB(rows, true);
            }

            @Override
            public List<AnsweredQuestion> loadSavedAnswers(List<Integer> ids, boolean upload)
            {
                return new ArrayList<AnsweredQuestion>();
            }

            @Override
            public CacheType getCacheType()
            {
                return CacheType.Normal;
            }
        });
        return map;
    }

    private static IFormRunnerPresenter presenter()
    {
        // Every method returns null; the presenter only serves as the identity that marks touched
        // questions.
        return (IFormRunnerPresenter) Proxy.newProxyInstance(AllAnsweredMapTest.class.getClassLoader(),
                new Class<?>[] { IFormRunnerPresenter.class }, (proxy, method, args) -> null);
    }

    @Test
    public void savedAnswersAreParsedAndMergedWithTheRunnersQuestions()
    {
        List<IFormAnswers> rows = new ArrayList<IFormAnswers>();
        // Row 4 is unbranched, so getAllAnsweredAnswerIDs and getAllAnswered skip its answer until
        // it is asked for again.
        rows.add(row(1, 1001, FormRunnerQuestionType.MULTIPLE_LIST, "3,,7", 0));
        rows.add(row(2, 1002, FormRunnerQuestionType.TEXT, "12.9", 0));
        rows.add(row(3, 1003, FormRunnerQuestionType.TEXT, " ", 0));
        rows.add(row(4, 1004, FormRunnerQuestionType.SINGLE_LIST, "5", AnsweredQuestion.AnswerState.UNBRANCH.getCode()));
        AllAnsweredMap map = load(rows);

        List<Integer> ids = new ArrayList<Integer>();
        List<Integer> numbers = new ArrayList<Integer>();
        map.getAllAnsweredAnswerIDs(1001, ids, numbers);
        map.getAllAnsweredAnswerIDs(1002, ids, numbers);
        map.getAllAnsweredAnswerIDs(1004, ids, numbers);
        assertEquals(Arrays.asList(3, 7), ids);
        // The list answer gives ids 3 and 7, with the empty entry between the commas skipped. The
        // text 12.9 is cut to 12, not rounded.
        assertEquals(Arrays.asList(12), numbers);
        assertTrue(map.getAllAnswered(1004, 5, 0).isEmpty());
        // A blank answer still marks its question as visited.
        assertTrue(map.getQuestion(1003, 100, 100, 0, 0, 0, 0).hasBeenVisited());

        IFormRunnerPresenter runner = presenter();
        AnsweredQuestion saved = map.getQuestion(1001, 100, 100, 0, 0, 0, 0);
        // The first request in a run returns the saved object and marks it as touched by that
        // runner.
        AnsweredQuestion first = map.findOrCreateQuestion(runner, 1001, 100, 100, 100, 0, 0, 0, 'P');
        assertSame(saved, first);
        assertTrue(first.wasTouchedBy(runner));
        AnsweredQuestion again = map.findOrCreateQuestion(runner, 1001, 100, 100, 100, 0, 0, 0, 'P');
        assertNotSame("the same question twice in a run is a second occurrence", first, again);
        // The new occurrence starts with no answers; the saved ones stay on the first.
        assertTrue(again.getAnswerList().isEmpty());

        // Asking for the unbranched question turns its state to DELETE, and its answer 5 now
        // counts where it did not before.
        AnsweredQuestion rebranched = map.findOrCreateQuestion(runner, 1004, 100, 100, 100, 0, 0, 0, 'P');
        assertSame(AnsweredQuestion.AnswerState.DELETE, rebranched.getAnswerState());
        assertEquals(1, map.getAllAnswered(1004, 5, 0).size());
    }
}
